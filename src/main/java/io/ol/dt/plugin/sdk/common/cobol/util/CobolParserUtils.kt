/*
 * Prepares fixed-format Cobol source text for parsing and supplies a few small file helpers.
 * removeCommentsAndLabels runs the main pass: tabs become spaces, removePrefixes replaces a common
 * leading prefix with six blanks, and each line goes through preProcessLine. preProcessLine drops
 * comment lines and short lines, and it shortens lines past column 72 with
 * optimizeSourceLineLength before wrapping whatever still overflows. handleDuplicateNameFields and
 * addMissedDots work on data description entries separately: the first nests entries into a
 * TreeNode tree by level number to give repeated and FILLER names an occurrence suffix, and the
 * second closes entries with a period. The remaining functions back up and rewrite a file, open
 * copybook streams and write temporary files.
 */
package io.ol.dt.plugin.sdk.common.cobol.util

import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStream
import java.io.PrintWriter
import java.nio.file.Files
import java.nio.file.StandardCopyOption

import org.apache.commons.lang3.ArrayUtils
import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.math.NumberUtils

/**
 * Utility class designed to process Cobol code by stripping comments and trimming too long lines.
 */
object CobolParserUtils {
    private const val ANY_SIZE_WHITESPACE = "\\s+"
    /**
     * Six blanks stand in for the sequence number area (columns 1-6) whenever a line is rebuilt.
     */
    private const val LINE_START = "      "
    private const val LINE_MIN_LENGTH = 6
    /**
     * Column 72 ends the program text area; anything beyond it is shortened or wrapped.
     */
    private const val LINE_MAX_LENGTH = 72
    private val newLine = System.lineSeparator()
    private const val LINE_SEPARATOR = "\\R"
    private const val ANY_SIZE_NOT_WHITESPACE = "\\S+"
    /**
     * Indicator characters; isComment reads them at index 6 (column 7), while removePrefixes looks
     * for them anywhere in a line.
     */
    private const val COMMENT_TYPE_1 = '*'
    private const val COMMENT_TYPE_2 = '/'
    private const val IDENTIFICATION_DIVISION = "IDENTIFICATION DIVISION"
    private const val DATA_DIVISION = "DATA DIVISION"
    private const val PROCEDURE_DIVISION = "PROCEDURE DIVISION"
    private const val SEPARATE_CHARACTER_SIGN_CLAUSE = "SEPARATE CHARACTER"
    private const val SEPARATE_CLAUSE = "SEPARATE"

    /**
     * Keeps the original file as a `.bk` copy and rewrites it line by line,
     * replacing every match of the [oldString] regex with [newString].
     */
    fun replaceStringInFile(oldString: String, newString: String, path: String, fileName: String) {
        val orig = File(path, fileName)
        val backupFile = File("$orig.bk")
        // A failed move throws before the original is rewritten; a backup of an earlier call is replaced.
        Files.move(orig.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        val out = File(path, fileName)
        // Lines are read back from the backup, so FileWriter can truncate the original path
        // straight away.
        PrintWriter(FileWriter(out)).use { writer ->
            backupFile.forEachLine {
                // Each line's matches are replaced on their own, so a pattern never spans a line
                // break; println ends every line with the platform separator.
                writer.println(it.replace(oldString.toRegex(), newString))
            }
        }
    }

    /**
     * A line counts as a comment, and preProcessLine drops it, when it has no seventh character or
     * its indicator column (index 6) holds '*' or '/'.
     */
    private fun isComment(line: String): Boolean =
        LINE_MIN_LENGTH >= line.length || line[LINE_MIN_LENGTH] == COMMENT_TYPE_1 || line[LINE_MIN_LENGTH] == COMMENT_TYPE_2

    /**
     * Removes Cobol comments on [line] and trims lines that have more than [LINE_MAX_LENGTH] characters.
     *
     * @param line the single line that will be processed.
     * @return the line already pre-processed, the line will be removed when it returns `null`.
     */
    fun preProcessLine(line: String): String? {
        var modifiedLine = line
        var result: String? = null
        // Lines of six or fewer characters hold at most the sequence area, so they are dropped and
        // result stays null.
        if (modifiedLine.length > LINE_MIN_LENGTH) {
            // The sequence number area is blanked: the first six characters are replaced by six
            // spaces, whatever they held.
            modifiedLine = StringBuilder().append(LINE_START).append(modifiedLine.substring(LINE_MIN_LENGTH)).toString()
            if (!isComment(modifiedLine)) {
                if (modifiedLine.length > LINE_MAX_LENGTH) {
                    modifiedLine = optimizeSourceLineLength(modifiedLine)
                    // Pointer declarations become four-byte alphanumeric fields after shortening.
                    // The replacement is one character longer, which the next length check takes
                    // into account.
                    modifiedLine = modifiedLine.replace(" POINTER", " PIC X(4)")
                    if (modifiedLine.length > LINE_MAX_LENGTH) {
                        // Walks back from the end to the first space at or before index 72.
                        // Example: an 80-character line with spaces at 70 and 75 first finds 75,
                        // which is past 72, then 70, where the loop stops. The six leading blanks
                        // make sure a space is always found.
                        var lastIndexOfSpace = modifiedLine.length - 1
                        do {
                            val subLine = modifiedLine.substring(0, lastIndexOfSpace)
                            lastIndexOfSpace = StringUtils.lastIndexOf(subLine, " ")
                        } while (lastIndexOfSpace > LINE_MAX_LENGTH)
                        val tail = modifiedLine.substring(lastIndexOfSpace)

                        // Text from the break point moves to a new line indented by 30 blanks and
                        // keeps its leading space; in the example above, characters 70 onward
                        // become the continuation line.
                        modifiedLine = if (StringUtils.isNotBlank(tail)) {
                            StringBuilder().append(modifiedLine.substring(0, lastIndexOfSpace)).append(newLine)
                                    .append(StringUtils.repeat(" ", 30))
                                    .append(modifiedLine.substring(lastIndexOfSpace)).toString()
                        } else {
                            // Only blanks follow the break point, and the break point is at most
                            // 72, so cutting to 72 characters removes nothing but whitespace.
                            modifiedLine.substring(0, LINE_MAX_LENGTH);
                        }
                    }
                }
                // Each kept line ends with the platform separator, so a wrapped line yields two
                // lines in one string.
                result = StringBuilder().append(modifiedLine).append(newLine).toString()
            }
        }
        return result
    }

    /**
     * Shortens a too long line: cuts it after the last period beyond [LINE_MAX_LENGTH],
     * collapses whitespace runs and shortens the SEPARATE CHARACTER clause.
     */
    private fun optimizeSourceLineLength(_sourceLine: String): String {
        var sourceLine = _sourceLine
        if (sourceLine.length <= LINE_MAX_LENGTH) {
            return sourceLine
        }
        // Only a period beyond column 72 matters: the line is cut just after the last one, and
        // what follows is dropped. Example: a 90-character line whose last period is at index 85
        // gives excess index 13 and keeps 72 + 13 + 1 = 86 characters.
        val excess = sourceLine.substring(LINE_MAX_LENGTH)
        val lastPeriodIndex = excess.lastIndexOf(".")
        if (lastPeriodIndex == -1) {
            // Without such a period, the overflow is simply cut off at 72 characters.
            return sourceLine.substring(0, LINE_MAX_LENGTH)
        }

        sourceLine = sourceLine.substring(0, LINE_MAX_LENGTH + lastPeriodIndex + 1)
        val trimmedSourceLine = sourceLine.trim()
        // Splitting on non-blank runs leaves the blank runs between words, plus an empty first
        // element because the trimmed line starts with a word; the length filter below removes
        // that element and single blanks.
        val split = trimmedSourceLine.split(ANY_SIZE_NOT_WHITESPACE.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.isNotEmpty()) {
            val whitespaceParts = listOf(*split)
                    .filter { it.length > 1 }
                    .filter { trimmedSourceLine.indexOf(it) > 0 }
                    // longest first, so a shorter run never matches inside a longer one or the indent
                    .sortedByDescending { it.length }

            for (whitespacePart in whitespaceParts) {
                val index = sourceLine.lastIndexOf(whitespacePart)
                if (index != -1) {
                    // Each run is reduced to its first character, starting from its last
                    // occurrence in the line; runs of equal length are taken from right to left.
                    sourceLine = (sourceLine.substring(0, index + 1) + sourceLine.substring(index + whitespacePart.length, sourceLine.length))
                }
            }
        }
        // SEPARATE CHARACTER is shortened to SEPARATE only when collapsing blanks was not enough.
        // The result may still exceed 72 characters, and preProcessLine then wraps it.
        if (sourceLine.length > LINE_MAX_LENGTH) {
            if (StringUtils.containsIgnoreCase(sourceLine, SEPARATE_CHARACTER_SIGN_CLAUSE)) {
                sourceLine = StringUtils.replaceIgnoreCase(sourceLine, SEPARATE_CHARACTER_SIGN_CLAUSE, SEPARATE_CLAUSE)
            }
        }
        return sourceLine
    }

    /**
     * Removes all Cobol comments and modifies the lines that have more than [LINE_MAX_LENGTH] characters.
     *
     * @param _source the source code to be processed.
     * @param spacesInTab the number of blank spaces that equals to one single tab
     *
     * @return the processed Cobol code.
     */
    fun removeCommentsAndLabels(_source: String, spacesInTab: Int): String {
        var source = _source
        val result = StringBuilder()

        // Tabs must become spaces before removePrefixes and preProcessLine measure column
        // positions.
        source = replaceTabAsSpace(source, spacesInTab)
        source = removePrefixes(source)
        // \R splits on any line break style. Trailing empty lines are dropped, so an empty source
        // returns an empty string.
        val lines = source.split(LINE_SEPARATOR.toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (line in lines) {
            val processedLine = preProcessLine(line)
            // Null marks a dropped comment line or short line.
            if (processedLine != null) {
                result.append(processedLine)
            }
        }
        return result.toString()
    }

    /**
     * Removes all prefixes which were set in the [fileContent]
     * @param fileContent the source code to be processed.
     * @return the content with the common prefix replaced by [LINE_START], or the unchanged content.
     */
    private fun removePrefixes(fileContent: String): String {
        if (StringUtils.isBlank(fileContent))
            return fileContent
        val lines = fileContent.split(LINE_SEPARATOR.toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        var minIndex = Int.MAX_VALUE
        // Starts at 72, so the bound checked below is never smaller than the program area width.
        var maxLineLength = LINE_MAX_LENGTH
        // For each line, the earliest division header or '*' or '/' is found, and the smallest
        // such index over all lines becomes the prefix length; lines with neither are ignored.
        for (line in lines) {
            if (line.length > maxLineLength) {
                maxLineLength = line.length
            }
            val divisionIndex = StringUtils.indexOfAny(line, IDENTIFICATION_DIVISION, DATA_DIVISION, PROCEDURE_DIVISION)
            // Comment characters are searched anywhere in the line, so a '/' or '*' in ordinary
            // text also counts.
            val commentIndex = StringUtils.indexOfAny(line, COMMENT_TYPE_1, COMMENT_TYPE_2)
            var result = -1

            if (divisionIndex == -1 && commentIndex == -1) {
                continue
            } else if (divisionIndex >= 0 && commentIndex == -1) {
                result = divisionIndex
            }

            if (divisionIndex == -1 && commentIndex >= 0) {
                result = commentIndex
            }

            if (divisionIndex >= 0 && commentIndex >= 0) {
                result = NumberUtils.min(divisionIndex, commentIndex)
            }

            if (result in 0 until minIndex) {
                minIndex = result
            }

        }

        // Nothing changes when no line has a marker (minIndex stays Int.MAX_VALUE) or a marker
        // already sits at index 0. Example: if the earliest marker is a '*' at index 10, every
        // line loses its first ten characters and gains six blanks, so that '*' lands at index 6.
        if (minIndex != 0 && minIndex <= maxLineLength) {
            val result = StringBuilder()
            for (line in lines) {
                var substring = ""
                // Lines no longer than the prefix become just the six blanks; every line, empty
                // ones included, ends with the platform separator.
                if ((line.length - 1) >= minIndex)
                    substring = line.substring(minIndex)
                result.append(LINE_START).append(substring).append(newLine)
            }
            return result.toString()
        } else
            return fileContent
    }

    /**
     * Builds a tree of nodes from the lines in the [source] by their level and modifies the lines while doing so
     *
     * During the process checks every fieldName and if it was already met (or is a FILLER) appends the occurrence number to it
     *
     * @param source the source code to be processed.
     *
     * @return the source rebuilt from the tree of lines
     */
    fun handleDuplicateNameFields(source: String): String {
        val lines = source.split(LINE_SEPARATOR.toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Level 66, 77 and 88 entries are renamed like the others but never recorded, so they
        // never count as earlier occurrences.
        val specialLevels = listOf("66", "77", "88")
        // Maps each recorded dotted name chain, with any suffix, to its unsuffixed chain; counting
        // entries by value tells how often a chain was seen.
        val handledNames = HashMap<String, String>()
        // This seed makes the first uppercase FILLER directly under the root count as already
        // seen, so it also gets suffix 1.
        handledNames["openLegacyRoot.FILLER"] = "openLegacyRoot.FILLER"

        // The root is a level 0 group with no line, so it is never printed and every real level
        // fits beneath it.
        val root = TreeNode(LineData(true, null, "openLegacyRoot", "openLegacyRoot", 0, null))
        var currentNode = root
        var lineData: LineData
        for (line in lines) {
            // The current node's level is passed in so that a line without a level number is
            // placed one level deeper, as a continuation.
            lineData = parseLine(line, lines.indexOf(line), currentNode.data.level)
            if (StringUtils.isNotBlank(lineData.fieldName)) {
                // A deeper, period-terminated entry that follows a node not yet marked as a group
                // turns that node into a group, so it can take children.
                if (currentNode.data.level < lineData.level && lineData.line!!.trim().endsWith(".") && !currentNode.isGroupNode()) {
                    currentNode.data.group = true
                }
                val nearestParent = TreeNode.findNearestParent(currentNode, lineData.level)
                // Group entries are chained from the parent's name as written; elementary ones are
                // chained from the parent's possibly suffixed name.
                val parentFieldName = if (lineData.group) nearestParent.data.originalFieldName else nearestParent.data.fieldName
                var fieldNameChain = String.format("%s.%s", parentFieldName, lineData.fieldName)
                val joinedNames = fieldNameChain
                if (handledNames.containsKey(fieldNameChain) || fieldNameChain.toLowerCase().endsWith(".filler")) {
                    // Example under group REC: the first AMOUNT is recorded as REC.AMOUNT. A
                    // second AMOUNT finds one matching record, keeps occurrence 1 and becomes
                    // AMOUNT1, and a third becomes AMOUNT2. A nested FILLER always gets the extra
                    // increment, so such fillers are numbered FILLER1, FILLER2 and so on.
                    var occurrence = handledNames.entries.stream().filter { it.key.startsWith(joinedNames) }.filter { it.value == joinedNames }.count()
                    if ((fieldNameChain.toLowerCase().endsWith(".filler") && !fieldNameChain.startsWith("openLegacyRoot.")) || occurrence == 0L) {
                        occurrence++
                    }
                    val numberedFieldName = StringBuilder().append(lineData.fieldName).append(occurrence).toString()
                    fieldNameChain = fieldNameChain.replace(".${lineData.fieldName}", ".$numberedFieldName")
                    // Only the first occurrence of the name in the line text is replaced, and
                    // originalFieldName keeps the unsuffixed name.
                    lineData = lineData.copy(line = lineData.line!!.replaceFirst(lineData.fieldName!!, numberedFieldName), fieldName = numberedFieldName)
                }
                if (specialLevels.contains(lineData.level.toString()) == false) {
                    handledNames[fieldNameChain] = joinedNames
                }
                val child = TreeNode(lineData)
                // The child is attached under the nearest shallower group and becomes the current
                // node; addChild throws if that node is not shallower.
                currentNode = TreeNode.findNearestParent(currentNode, child).addChild(child)
            } else if (lineData.level > currentNode.data.level) {
                // parseLine gives a continuation line the current level plus one, so it hangs
                // under the current entry without becoming current, and printTree emits it right
                // after that entry.
                currentNode.addChild(TreeNode(lineData))
            } else {
                currentNode.data.line += newLine + lineData.line!!
                if (currentNode.data.line!!.endsWith(".") && !currentNode.isGroupNode()) {
                    currentNode.data.group = true
                }
            }

        }
        val sb = StringBuilder()
        // The pre-order walk restores the original line order, now with renamed fields.
        TreeNode.printTree(sb, root)
        return sb.toString()
    }

    /**
     * Recognises a data entry when the first token is all digits and a name follows; toInt throws
     * on digit strings beyond the Int range. Examples: "01 REC." is a group named REC, "05 ITEMS
     * OCCURS 10 TIMES." is a group named ITEMS, and "05 NAME PIC X(10)." is elementary. Any other
     * line, blank ones included, becomes a nameless entry one level below _parentLevel.
     */
    private fun parseLine(line: String, lineIndex: Int, _parentLevel: Int): LineData {
        var parentLevel = _parentLevel
        val split = line.trim().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
        if (split.isNotEmpty() && StringUtils.isNumeric(split[0]) && split.size >= 2) {
            val groupAdditionalInfo = arrayOf("occurs", "redefines")
            val isGroup = split[1].endsWith(".") || split.size >= 3 && !split[1].endsWith(".") && ArrayUtils.contains(groupAdditionalInfo, split[2].toLowerCase())
            // A trailing period is stripped from a group name only when the period is not the
            // first character.
            val fieldName = if (isGroup && split[1].lastIndexOf(".") > 0) split[1].substring(0, split[1].lastIndexOf(".")) else split[1]
            return LineData(isGroup, line, fieldName, fieldName, split[0].toInt(), "Line$lineIndex")
        } else {
            parentLevel += 1
            return LineData(false, line, null, null, parentLevel, "Line$lineIndex")
        }
    }

    /**
     * Appends a missing period to a level-numbered entry when the next line also starts with a
     * level number. Example: "05 A PIC X" followed by "05 B PIC X." becomes "05 A PIC X.". A line
     * followed by a continuation line is left open, and so is the last line.
     */
    fun addMissedDots(source: String): String {
        val result = StringBuilder()
        // Blank and whitespace-only lines are dropped first, so the next-line check sees the next
        // real line.
        val lines = source.split(LINE_SEPARATOR.toRegex(), 0)
                .filterNot { it.replace(ANY_SIZE_WHITESPACE.toRegex(), "").isEmpty() }
                .toTypedArray()

        for (i in lines.indices) {
            var line = lines[i]
            var value = line.trim().split(ANY_SIZE_WHITESPACE.toRegex()).first()
            if (StringUtils.isNumeric(value)) {
                // Trailing spaces are stripped only from numbered lines, so the period lands right
                // after the text.
                line = StringUtils.stripEnd(line, " ")
                if (!line.endsWith(".") && i + 1 < lines.size) {
                    value = lines[i + 1].trim().split(ANY_SIZE_WHITESPACE.toRegex())[0]
                    if (StringUtils.isNumeric(value)) {
                        line = "$line."
                    }
                }
            }
            // Lines are always joined with CRLF, whatever the platform separator.
            result.append(String.format("%s\r\n", line))
        }

        return result.toString()
    }

    private fun replaceTabAsSpace(_source: String, spacesInTab: Int): String {
        var source = _source
        // Zero deletes tabs, and a negative count leaves them in place. Each tab becomes a fixed
        // number of spaces rather than a jump to the next tab stop.
        if (spacesInTab >= 0) {
            val tabAsSpace = StringUtils.repeat(' ', spacesInTab)
            source = source.replace("\\t".toRegex(), tabAsSpace)
        }
        return source
    }

    /**
     * Tree node for handleDuplicateNameFields. The parent is set only through addChild, and
     * children keep insertion order, which printTree relies on.
     */
    private class TreeNode internal constructor(internal val data: LineData) {

        private var parent: TreeNode? = null
        private val children = ArrayList<TreeNode>()

        internal fun isGroupNode(): Boolean {
            return data.group
        }

        internal fun addChild(child: TreeNode): TreeNode {
            if (child.data.level <= this.data.level) {
                throw IllegalArgumentException("Cannot build a tree from Cobol source. The level of child's data is lower or equal to the current node.")
            }
            child.parent = this
            this.children.add(child)
            return child
        }

        override fun toString(): String {
            return "TreeNode [data=$data, children=${children.size}]"
        }

        companion object {
            /**
             * Climbs while the child's level is not deeper than the node's, stopping at a
             * shallower group or the root. Example: if current is level 10 under a 05 group under
             * an 01 group, a new 05 entry climbs past the 05 node and returns the 01 node.
             */
            internal fun findNearestParent(current: TreeNode, child: TreeNode): TreeNode {
                return if (child.data.level > current.data.level && current.isGroupNode()) {
                    current
                } else if (child.data.level <= current.data.level && current.parent != null) {
                    findNearestParent(current.parent!!, child)
                } else
                    current
            }

            /**
             * Used to build name chains: starting from node itself, returns the nearest group
             * shallower than level, or the root.
             */
            internal fun findNearestParent(node: TreeNode, level: Int): TreeNode {
                return if (node.isGroupNode() && node.data.level < level || node.parent == null) {
                    node
                } else
                    findNearestParent(node.parent!!, level)
            }

            /**
             * Writes the node's line, then its children depth-first; the root has no line and is
             * skipped.
             */
            internal fun printTree(sb: StringBuilder, node: TreeNode) {
                if (node.data.line != null) {
                    sb.append(node.data.line).append(newLine)
                }
                for (each in node.children) {
                    printTree(sb, each)
                }
            }
        }
    }


    /**
     * Fields are vars because handleDuplicateNameFields marks nodes as groups after they are
     * created. fieldName may carry an occurrence suffix while originalFieldName keeps the name as
     * written, and namedLineIndex is "Line" followed by an index.
     */
    data class LineData(var group: Boolean = false,
                        var line: String? = null,
                        var fieldName: String? = null,
                        var originalFieldName: String? = null,
                        var level: Int = 0,
                        var namedLineIndex: String? = null) {

        override fun toString(): String {
            return "LineData [level=$level, fieldName=$fieldName, origfieldName=$originalFieldName, group=$group, line=$line, namedLineIndex=$namedLineIndex]"
        }
    }

    /**
     * Opens one stream per copybook, keyed by name plus .cpy and read from path joined with that
     * file name; a missing file makes FileInputStream throw. The caller owns the returned streams
     * and must close them.
     */
    fun getCopyBooksAsStreamMap(path: String, names: List<String>): Map<String, InputStream> {
        val cpyExtension = ".cpy"
        val streamMap = HashMap<String, InputStream>()
        for (filename in names) {
            streamMap["$filename$cpyExtension"] = FileInputStream("$path${File.separator}$filename$cpyExtension")
        }
        return streamMap
    }
    fun writeToTempFile(source: String, extension: String): String {
        // createTempFile still adds a unique part after the time-based prefix. The file is deleted
        // at normal JVM exit, so the returned path is only usable while this process runs.
        val tempFile = File.createTempFile("temp${System.currentTimeMillis()}", extension)
        tempFile.deleteOnExit()
        BufferedWriter(FileWriter(tempFile)).use { out -> out.write(source) }
        return tempFile.path
    }
}
