/*
 * Reads one COBOL data description entry from a Koopa parse tree into the properties of
 * FieldParameterStructure, each taken by a Jaxen XPath query on the node. Every property except
 * subFields is computed once in the constructor, and the derived variableDeclaration decides
 * isSimple. collectSubFields then builds the group hierarchy out of a flat list of entries in
 * source order. It removes each child from that list as it nests it under its parent.
 */
package io.ol.dt.plugin.sdk.common.cobol.model

import java.util.Locale

import koopa.core.trees.Tree
import koopa.core.trees.jaxen.Jaxen

import org.obnelor.core.annotations.rpc.SignPosition

/**
 * A Koopa dataDescriptionEntry node read as a field. variableDeclaration is the flat picture (repeat counts
 * expanded) followed by the long lower-case usage for non-display items, e.g. "S99999V99computational-3";
 * it is null for a group.
 */
class KoopaFieldParameterStructure(private val node: Tree) : FieldParameterStructure {

    /**
     * A missing or non-numeric level becomes 0, and collectSubFields then accepts every level from
     * 1 to 49 as a child.
     */
    override val level: Int = text("./levelNumber//text()")?.toIntOrNull() ?: 0
    /**
     * Named entries use the COBOL word and FILLER entries use the filler text. An entry with
     * neither gets an empty name.
     */
    override val fieldName: String = text("./entryName//cobolWord//text()") ?: text("./entryName/filler//text()") ?: ""
    override val isFiller: Boolean = Jaxen.getMatches(node, "./entryName/filler").isNotEmpty()
    override val redefine: String = text("./redefinesClause//cobolWord//text()") ?: ""
    /**
     * The integer under occursTo is preferred over the plain OCCURS integer. No clause or an
     * unreadable number gives 1.
     */
    override val count: Int =
        (text("./occursClause/occursTo/integer//text()") ?: text("./occursClause/integer//text()"))?.toIntOrNull() ?: 1
    /**
     * Must be initialized before isSimple, which reads it, because Kotlin property initializers
     * run in declaration order.
     */
    override val variableDeclaration: String? = variableDeclaration()
    override val isSimple: Boolean = variableDeclaration != null
    override val defaultValue: String? = defaultValue()
    override val signPosition: SignPosition = signPosition()
    override val subFields = mutableListOf<FieldParameterStructure>()

    /**
     * Moves the entries that follow at startIndex with deeper levels out of [all] into the sub-fields, nesting
     * groups the same way.
     */
    @Suppress("UNUSED_PARAMETER")
    fun collectSubFields(all: MutableList<FieldParameterStructure>, startIndex: Int, parentName: String, nodes: MutableList<Tree>) {
        // Takes entries while the one at startIndex has a level from level+1 to 49. A level not
        // deeper than this one, or one above 49 such as 66, 77 or 88, ends the group. Each taken
        // entry is removed, so startIndex stays fixed and always points at the next unprocessed
        // entry.
        while (startIndex < all.size && all[startIndex].level in (level + 1)..49) {
            // The cast requires every entry in the list to be a KoopaFieldParameterStructure; any
            // other implementation throws ClassCastException.
            val subField = all.removeAt(startIndex) as KoopaFieldParameterStructure
            subFields.add(subField)
            // A group recurses with the same startIndex, so its own children are pulled out before
            // this loop looks further. Example: this entry is at level 1, followed by 5 A, 5 B (a
            // group), 10 C and 5 D. A is added, then B is added and takes C, then D is added.
            if (!subField.isSimple) {
                subField.collectSubFields(all, startIndex, subField.fieldName, nodes)
            }
        }
    }

    /**
     * Returns the text of the first match, or null when nothing matches.
     */
    private fun text(query: String): String? = (Jaxen.getMatches(node, query) as List<Tree>).firstOrNull()?.text

    private fun variableDeclaration(): String? {
        val usage = text("./usageClause/usage//text()")?.uppercase(Locale.ROOT)
        val longUsage = when {
            // Display and national usages add no suffix, so the declaration is the picture alone.
            usage == null || usage.startsWith("DISPLAY") || usage == "NATIONAL" -> ""
            usage == "PACKED-DECIMAL" -> "computational-3"
            usage == "BINARY" -> "binary"
            // Normalizes both spellings of computational usage. COMP-3 gives "-3" after COMP and
            // COMPUTATIONAL-3 gives "UTATIONAL-3", which loses its prefix, so both become
            // computational-3. Plain COMP becomes computational.
            usage.startsWith("COMP") -> "computational" + usage.substringAfter("COMP").removePrefix("UTATIONAL").lowercase(Locale.ROOT)
            else -> usage.lowercase(Locale.ROOT)
        }
        // Without a picture, only some usages produce a declaration. Floating usages give the
        // usage alone, pointer usages give four X positions, and INDEX gives a signed nine-digit
        // binary. Anything else gives null, as a group does.
        val picture = text("./pictureClause/pictureString//text()")?.uppercase(Locale.ROOT)
            ?: return when (longUsage) {
                "computational-1", "computational-2" -> longUsage
                "pointer", "procedure-pointer", "function-pointer" -> "XXXX"
                "index" -> "S999999999binary"
                else -> null
            }
        // Expands repeat counts: S9(5)V99 with COMP-3 becomes S99999V99computational-3. The
        // lower-case suffix is what later code splits the picture from.
        return Regex("(.)\\((\\d+)\\)").replace(picture) { it.groupValues[1].repeat(it.groupValues[2].toInt()) } + longUsage
    }

    private fun defaultValue(): String? {
        // No VALUE clause gives no default.
        val literal = (Jaxen.getMatches(node, "./valueClause/literal") as List<Tree>).firstOrNull() ?: return null
        val value = literal.text
        return when {
            value.startsWith("ALL ") -> null
            Jaxen.getMatches(literal, "./numericLiteral").isNotEmpty() -> value
            // Quoted literals lose their quotes, and doubled quotes collapse to one, so 'IT''S'
            // becomes IT'S. An unquoted alphanumeric literal gives null.
            Jaxen.getMatches(literal, "./alphanumericLiteral").isNotEmpty() ->
                if (value.startsWith("'") || value.startsWith("\"")) value.substring(1, value.length - 1).replace("${value[0]}${value[0]}", "${value[0]}") else null
            // ZERO, ZEROS and ZEROES map to "0", and SPACE and SPACES map to an empty string.
            value.uppercase(Locale.ROOT).startsWith("ZERO") -> "0"
            value.uppercase(Locale.ROOT).startsWith("SPACE") -> ""
            else -> null
        }
    }

    private fun signPosition(): SignPosition {
        // SEPARATE only takes effect together with LEADING or TRAILING; without either, the
        // default position applies.
        val separate = Jaxen.getMatches(node, "./signClause/separate").isNotEmpty()
        return when {
            Jaxen.getMatches(node, "./signClause/leading").isNotEmpty() -> if (separate) SignPosition.LEADING_SEPARATE else SignPosition.LEADING
            Jaxen.getMatches(node, "./signClause/trailing").isNotEmpty() -> if (separate) SignPosition.TRAILING_SEPARATE else SignPosition.TRAILING
            else -> SignPosition.getDefault()
        }
    }
}
