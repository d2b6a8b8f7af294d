/*
 * Converts a Koopa COBOL parse tree into RPC model definitions. organize runs an XPath-style query
 * for data description entries and arranges the matches into top-level structures that carry their
 * sub-fields. build then turns each elementary item into a typed field and each group into a class
 * definition, referenced through a class field or a collection field, and recurses through nested
 * groups. flatPartHierarchy runs last and lifts a lone wrapper group into the result. The builder
 * keeps definitions and partDefinitions between these steps, and each buildEntityDefinition call
 * resets them, so a later call on the same instance discards the earlier result.
 */
package io.ol.dt.plugin.sdk.common.cobol.model

import io.ol.dt.plugin.sdk.common.cobol.model.field.CobolFieldInformationFactory

import java.util.Date
import java.util.Locale
import java.util.TreeMap

import koopa.cobol.parser.ParseResults
import koopa.core.trees.KoopaTreeBuilder
import koopa.core.trees.Tree
import koopa.core.trees.jaxen.Jaxen

import org.obnelor.core.annotations.rpc.SignPosition
import org.obnelor.core.definitions.BackendSolution
import org.obnelor.core.model.entity.RpcClassDefinition
import org.obnelor.core.model.entity.RpcClassDefinitionImpl
import org.obnelor.core.model.field.RpcClassFieldDefinition
import org.obnelor.core.model.field.RpcCollectionFieldDefinition
import org.obnelor.core.model.field.RpcDateFieldDefinition
import org.obnelor.core.model.field.RpcFieldDefinition
import org.obnelor.core.model.field.RpcNumberFieldDefinition
import org.obnelor.core.model.field.RpcStringFieldDefinition
import org.obnelor.core.utils.StringUtil

/**
 * Entity builder from cobol
 */
class KoopaEntityDefinitionBuilder(private val backendSolution: BackendSolution) {

    // state of the build in progress, kept by each builder
    private var definitions = BuildEntityResult()
    /**
     * Collects every class built during the current build, nested ones included. A nested group's
     * class is added before the class of the group that encloses it, because the recursion
     * finishes and adds the child first.
     */
    private var partDefinitions = mutableListOf<RpcClassDefinition>()

    /**
     * Returns the top-level fields keyed by field name, plus the class definitions for groups. If
     * the parser produced no tree, it returns an empty result.
     */
    fun buildEntityDefinition(
        basePackage: String,
        entityName: String,
        parseResults: ParseResults,
        isCopyBook:Boolean
    ): BuildEntityResult {
        // every build starts from an empty state
        definitions = BuildEntityResult()
        partDefinitions = mutableListOf()
        val parametersNodes = organize(parseResults,isCopyBook)
        if (parametersNodes != null) {
            build(basePackage, entityName, parametersNodes)
            return definitions
        } else return BuildEntityResult()
    }


    /**
     * From list of node to model
     */
    private fun build(basePackage: String, entityName: String,parametersNodes: List<FieldParameterStructure>) {
        // Top-level nodes are handled in parse order. Fields are merged into a map by name, so a
        // later node whose name converts to an existing name replaces the earlier field.
        for (parameterIdx in parametersNodes.indices) {
            val parameterNode = parametersNodes[parameterIdx]
            if (parameterNode.isSimple){
                val parameterRpcEntityDefinition = buildRpcFieldDefinitions(parameterNode, basePackage)
                definitions =  definitions.copy(
                    rpcFieldDefinition = (definitions.rpcFieldDefinition + mutableMapOf(parameterRpcEntityDefinition.name to parameterRpcEntityDefinition)))
            } else{
                // buildRpcClassDefinition returns a one-element list holding the class for this
                // group, and that class's originalName is the group's field name. The first call
                // therefore finds it, and it would throw NoSuchElementException if nothing
                // matched.
                val parameterRpcEntityDefinition = buildRpcClassDefinition(basePackage, entityName, parameterNode.fieldName, parameterNode.subFields)
                // add to definitions list
                val parameterRpcEntityDefinitionField = convertClassToField(parameterRpcEntityDefinition.first {
                    it.originalName == parameterNode.fieldName

                },parameterNode)
                // The class list is replaced by a snapshot of partDefinitions, which holds the
                // classes of every group processed so far. A build that contains only simple
                // fields keeps the initial class list.
                definitions=definitions.copy(
                    rpcFieldDefinition = (definitions.rpcFieldDefinition +  mutableMapOf(parameterRpcEntityDefinitionField.name to parameterRpcEntityDefinitionField)),
                    rpcClassDefinitions = partDefinitions.toList())
            }
        }

        flatPartHierarchy()
    }

    /**
     * if there is a single part flat it
     */
    private fun flatPartHierarchy() {
        val parameterSubs=definitions.rpcFieldDefinition.filter { it.value is RpcClassFieldDefinition }.values.toList()
        // Flattening applies only when the whole result is exactly one entry and that entry is a
        // class field. Any other shape returns without changes.
        val parameterRootSubNode= (if (parameterSubs.size==1 && definitions.rpcFieldDefinition.size==1)  parameterSubs.get(0)else null)  ?:return
        // got the parent entity must be unique
        val uniqueSubEntityPartEntityName= StringUtil.toClassName(parameterRootSubNode.name)
        // Finds the group's class by converting the field name back to a class name. first throws
        // if no class matches.
        val partFieldClassDefinition=definitions.rpcClassDefinitions.first { it.name==uniqueSubEntityPartEntityName }
        // search if the found class has one field only
        val uniqueSubEntityPartEntityFields=partFieldClassDefinition.fieldDefinitions
            .filter { it.value is RpcClassFieldDefinition }.values.toList()
        // For example, if top group A contains only group B, then B's class field becomes the sole
        // top-level field and class A is dropped. Class B stays in the list.
        if (uniqueSubEntityPartEntityFields.size==1 && partFieldClassDefinition.fieldDefinitions.size==1){
            // move part to parent entity
            definitions= definitions.copy(
                rpcFieldDefinition=  definitions.rpcFieldDefinition.filter { it.value !is RpcClassFieldDefinition }+
                        (partFieldClassDefinition.fieldDefinitions),
                rpcClassDefinitions = definitions.rpcClassDefinitions.filter { it.name!=uniqueSubEntityPartEntityName }
            )
        }
    }

    /**
     * Convert entity definition to entity field
     */
    private fun convertClassToField(parameterRpcEntityDefinition: RpcClassDefinition,interfaceParameterStructure: FieldParameterStructure):RpcFieldDefinition{
        val javaFieldName=StringUtil.toJavaFieldName(parameterRpcEntityDefinition.name)
        val javaClassName=parameterRpcEntityDefinition.qualifiedName
        val fieldPath=parameterRpcEntityDefinition.originalName
        val parameterDisplayName=parameterRpcEntityDefinition.displayName


        val classField=RpcClassFieldDefinition(javaFieldName, javaClassName,
            parameterDisplayName,
            originalName = fieldPath, fields = parameterRpcEntityDefinition.fieldDefinitions)
        // Any count other than 1, including 0, becomes a collection. For example, a count of 10
        // gives count 10.
        if (interfaceParameterStructure.count!=1){
            val collectionName=StringUtil.toJavaFieldName(parameterRpcEntityDefinition.name)
            val displayName=parameterRpcEntityDefinition.displayName
            val originalName=parameterRpcEntityDefinition.originalName
            return RpcCollectionFieldDefinition(name = collectionName,
                element = classField, displayName = displayName,
                originalName = originalName,
                count = interfaceParameterStructure.count)
        } else {
            return classField
        }


    }

    /**
     *  Single node to field entity
     */
    private fun buildRpcFieldDefinitions(interfaceParameter: FieldParameterStructure, basePackage: String): RpcFieldDefinition {
        val parameterFieldName=interfaceParameter.fieldName
        val javaFieldName=StringUtil.toJavaFieldName(parameterFieldName.lowercase(Locale.getDefault()))
        val fieldPath=interfaceParameter.fieldName
        val defaultValue=interfaceParameter.defaultValue
        val displayName=StringUtil.toDisplayName(interfaceParameter.fieldName)
        val simpleField=interfaceParameter.isSimple
        if (simpleField){
            // single cobol field
            val fieldInfo = CobolFieldInformationFactory(backendSolution).getFieldInformation(interfaceParameter)
            // A separate sign takes one extra character. If the factory reports a length of 5, the
            // field gets a length of 6.
            val parameterLength = when (SignPosition.isSeparate(interfaceParameter.signPosition)) {
                // The !! throws a NullPointerException when the factory returns no information for
                // this entry.
                true -> fieldInfo!!.length + 1
                else -> fieldInfo!!.length
            }
            val fieldJavaType=fieldInfo.javaType
            val legacyType=fieldInfo.legacyType

            // Branches are tried in order. Any Number subtype is tested first, then Date and its
            // subtypes. List matches only as the exact class, and every other type falls to the
            // string branch. Each copying branch casts fieldInfo.type, so a type that differs from
            // the one its branch expects throws ClassCastException.
            when {
                Number::class.java.isAssignableFrom(fieldInfo.javaType) -> {
                    val basicDefinition = fieldInfo.type as RpcNumberFieldDefinition
                    return basicDefinition.copy(
                        name = javaFieldName,
                        javaType = fieldJavaType.name,
                        displayName = displayName,
                        defaultValue = defaultValue,
                        length = parameterLength,
                        originalName = fieldPath,
                        legacyType = legacyType
                    )
                }
                Date::class.java.isAssignableFrom(fieldInfo.javaType) -> {

                    // Unlike the other branches, a date field is created new rather than copied
                    // from fieldInfo.type, so it carries only the values passed here.
                    return RpcDateFieldDefinition(
                        javaFieldName, fieldJavaType.name, displayName,
                        defaultValue = defaultValue,
                        length = parameterLength,

                        originalName = parameterFieldName,

                        legacyType = legacyType
                    )
                }
                List::class.java == fieldInfo.javaType -> {
                    val basicDefinition = fieldInfo.type as RpcCollectionFieldDefinition
                    return basicDefinition.copy(
                        name = javaFieldName,
                        displayName = displayName,
                        originalName = fieldPath,
                        length = parameterLength,
                        defaultValue = defaultValue,
                        legacyType = legacyType
                    )
                }

                else -> {
                    val basicDefinition = fieldInfo.type as RpcStringFieldDefinition
                    return basicDefinition.copy(
                        name = javaFieldName,
                        displayName = displayName,
                        length = parameterLength,
                        originalName = fieldPath,
                        defaultValue = defaultValue, legacyType = legacyType
                    )

                }
            }
        } else{
            // entity field part
            // check for subclasses
            val parameterModelDefinitions=buildRpcClassDefinition(basePackage,javaFieldName,interfaceParameter.fieldName,interfaceParameter.subFields)
            // The list has a single element, the class built for this group. The group's count
            // then decides whether that class is returned as a class field or wrapped as a
            // collection.
            val mainEntity=parameterModelDefinitions.first()
            return convertClassToField(mainEntity,interfaceParameter)
        }
    }

    /**
     * Build entity part class definition
     */
    private fun buildRpcClassDefinition(basePackage: String,entityName: String,name:String,partFieldList:List<FieldParameterStructure>): List<RpcClassDefinition> {
        val entityDisplayName= StringUtil.toDisplayName(name)
        // The class name is derived from the lowercased COBOL name, while the display name and
        // originalName keep the name as written.
        val entityFinalName=StringUtil.toClassName(name.lowercase(Locale.getDefault()))
        val parameterModelFields= mutableMapOf<String, RpcFieldDefinition>()
        val fields= TreeMap<String,Int>(String.CASE_INSENSITIVE_ORDER)
        for (internalOrder in partFieldList.indices){
            // iterate over part fields
            val partIField=partFieldList[internalOrder]
            var partFieldName=StringUtil.toJavaFieldName(partIField.fieldName)
            // A repeated group (count > 1) goes through buildRpcFieldDefinitions, which makes it a
            // collection of its class. A group that is not repeated is nested directly as a class
            // field below.
            if (partIField.isSimple || (partIField.subFields.isNotEmpty() && partIField.count > 1)){
                // simple field or repeated part
                val parameterRpcEntityDefinition=buildRpcFieldDefinitions(partIField,basePackage)
                fields.put(parameterRpcEntityDefinition.name,internalOrder)
                parameterModelFields.put(parameterRpcEntityDefinition.name, parameterRpcEntityDefinition)
            } else {
                // nested
                if (partIField.count!=0) {
                    // A nested group with count 0 produces no field. Otherwise the recursion
                    // builds the subgroup's class and adds it to partDefinitions before the
                    // enclosing class is added.
                    val subPartEntityDefinition = buildRpcClassDefinition(basePackage, entityName, partIField.fieldName, partIField.subFields)
                    fields.put(name, internalOrder)
                    partFieldName = StringUtil.toJavaFieldName(subPartEntityDefinition[0].name)

                    val parameterDisplayName = subPartEntityDefinition[0].displayName
                    val fieldPath = subPartEntityDefinition[0].originalName
                    val modelField =
                        RpcClassFieldDefinition(partFieldName, subPartEntityDefinition[0].name, parameterDisplayName,
                            originalName = fieldPath, fields = subPartEntityDefinition[0].fieldDefinitions)
                    // The field is keyed by a name derived from the subgroup's class name. Two
                    // subgroups whose names convert to the same field name therefore leave only
                    // the last one.
                    parameterModelFields.put(partFieldName, modelField)
                }

            }
        }
        // The package is computed by StringUtil from the base package and the class name. The
        // qualified name then appends the class name to that package.
        val entityPackageDeclaration= StringUtil.buildEntityPackage(basePackage,entityFinalName)
        val entityClassDefinition=RpcClassDefinitionImpl(
            entityFinalName, "$entityPackageDeclaration.$entityFinalName",
            entityDisplayName, name, // internal name
            fieldDefinitions = parameterModelFields)
        // Every class built in this build, nested ones included, is recorded here; build() makes
        // this list the result's class list after each top-level group.
        partDefinitions.add(entityClassDefinition)  // add to global
        return listOf(entityClassDefinition)
    }

    /**
     * When the parser produced no tree, this returns null, and buildEntityDefinition then returns
     * an empty result. Otherwise it returns the top-level structures with their sub-fields already
     * collected.
     */
    fun organize(parseResults: ParseResults,isCopyBook:Boolean): MutableList<FieldParameterStructure>? {
        // When the parser produced no tree, null is returned, and the caller then returns a fresh
        // empty result.
        val tree = parseResults.parse.getTarget(KoopaTreeBuilder::class.java).tree
        if (tree!=null) {
            // The copybook query matches data description entries anywhere in the tree, while the
            // program query matches only entries under the linkage section. Both queries keep only
            // entries named by a cobolWord.
            val parametersQuery = if (isCopyBook) { PARAMETER_COPYBOOK_DEFINITION_QUERY} else PARAMETER_DEFINITION_QUERY
            val parametersNodes = ArrayList<FieldParameterStructure>()
            // The matches are cast unchecked to trees, in document order, which arrangeInLevels
            // relies on to find nesting.
            val jaxenParametersNodes = Jaxen.getMatches(tree, parametersQuery) as List<Tree>
             arrangeInLevels(parametersNodes, jaxenParametersNodes)
            return parametersNodes
        } else return null
    }

    /**
     * Find root nodes
     */
    private fun arrangeInLevels(
        parametersNodes: MutableList<FieldParameterStructure>,
        jaxenParametersNodes: List<Tree>
    ) {
        for (parameterIdx in jaxenParametersNodes.indices) {
            parametersNodes.add(KoopaFieldParameterStructure(jaxenParametersNodes.get(parameterIdx)))
        }
        // find key indexes
        var topLevelFields= mutableListOf<Int>()
        // The level of the first matched entry defines the top level. With no matches there are no
        // top-level indices, and nothing is collected.
        val mainLevel=  if (parametersNodes.isNotEmpty()) parametersNodes[0].level else null
        if (mainLevel!=null){
            parametersNodes.forEachIndexed {i,parameter->
                if (parameter.level== mainLevel) {
                     topLevelFields.add(i)
                }
            }
        }
        // last first: collectSubFields removes the sub-fields from the list
        for (i in topLevelFields.indices.reversed()) {
            // Going from the last top-level index to the first means each removal happens after
            // every index still to be visited, so those indices stay valid.
            val topIndex = topLevelFields[i]
            val topParameter = parametersNodes[topIndex] as KoopaFieldParameterStructure
            if (!topParameter.isSimple) {
                // Sub-field collection starts right after the group's own entry. It is given a
                // fresh copy of the matched trees, so changes to that copy do not affect
                // jaxenParametersNodes.
                topParameter.collectSubFields(parametersNodes, topIndex+1, topParameter.fieldName, jaxenParametersNodes.toMutableList()
                )
            }
        }

    }

    /**
     * XPath-style queries that Jaxen evaluates over the Koopa tree; organize picks one of them by
     * the copybook flag.
     */
    companion object {
        const val PARAMETER_DEFINITION_QUERY =
            "//linkageSection//dataDescriptionEntry[./entryName/dataName/cobolWord]"
        const val PARAMETER_COPYBOOK_DEFINITION_QUERY =
            "//dataDescriptionEntry[./entryName/dataName/cobolWord]"
    }
}
