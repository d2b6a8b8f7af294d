/*
 * Turns uploaded COBOL programs and copybooks into operation definitions with generated input and
 * output JSON test data. parseSources checks the direction flags and chooses one of two paths:
 * parseWithDirection merges all files into one operation, while parseWithoutDirection builds one
 * operation per file. Each eligible file goes through parse and parseSingleFile, which overwrite
 * the file inside tempDir with a trimmed version and parse it with Koopa. When COPY statements are
 * found, copybook REPLACING text is applied and the file is parsed again. The field tree then
 * becomes an RpcEntityDefinition with a single execute action.
 */
package io.ol.dt.plugin.sdk.common.cobol.util

import io.ol.core.rpc.operation.OperationDefinition
import io.ol.dt.core.exception.FetcherDesignTimeException
import io.ol.dt.core.model.operation.JsonFileDescriptor
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.model.operation.TestDataDescriptor
import io.ol.dt.core.util.GenerateJsonFromEntityUtils
import io.ol.dt.plugin.sdk.common.cobol.model.BuildEntityResult
import io.ol.dt.plugin.sdk.common.cobol.model.CobolSources
import io.ol.dt.plugin.sdk.common.cobol.model.KoopaEntityDefinitionBuilder
import io.ol.dt.plugin.sdk.common.cobol.model.SourceDirection
import io.vertx.core.json.JsonObject

import java.io.File
import java.nio.charset.Charset
import java.nio.file.Paths
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import koopa.cobol.Copybooks
import koopa.cobol.parser.CobolParser
import koopa.cobol.sources.SourceFormat
import koopa.core.data.Token
import koopa.core.trees.KoopaTreeBuilder
import koopa.core.trees.Tree
import koopa.core.trees.jaxen.Jaxen

import kotlin.io.readText
import kotlin.io.writeText
import kotlin.text.Regex
import kotlin.text.trimIndent

import org.obnelor.core.definitions.BackendSolution
import org.obnelor.core.model.entity.RpcActionDefinition
import org.obnelor.core.model.entity.RpcEntityDefinition
import org.obnelor.core.model.entity.RpcEntityDefinitionImpl
import org.obnelor.core.rpc.actions.RpcActions
import org.obnelor.core.utils.StringUtil

object CobolParserHelper {

    /**
     * Case-sensitive, and allows any whitespace, including none, between LINKAGE and SECTION; its
     * start is where the extracted slice begins.
     */
    private val linkagePattern: Pattern = Pattern.compile("LINKAGE\\s*SECTION")
    /**
     * Matches the PROCEDURE DIVISION header with an optional USING list made of word characters,
     * whitespace, commas, question marks and hyphens, ending in a period and a newline; the end of
     * this match is where the extracted slice ends.
     */
    private val procedurePattern: Pattern = Pattern.compile("PROCEDURE\\s*DIVISION([\\s\\w,?-]*)\\.\\s*\n")

    fun parseSources(
        basePackage: String, cobolSources: CobolSources,
        tempDir: String, backendSolution: BackendSolution
    ): List<OperationDefinitionDescriptor> {
        // At most one INPUT file is accepted in any mode.
        if (cobolSources.sources.filter { it.direction == SourceDirection.INPUT }.size > 1) {
            throw FetcherDesignTimeException("Request can not contain more than one file with direction: Input")
        }
        // A single IN_OUT file switches to per-file mode, even if other files carry INPUT or
        // OUTPUT.
        return if (cobolSources.sources.any { it.direction == SourceDirection.IN_OUT }) {
            parseWithoutDirection(basePackage, cobolSources, tempDir, backendSolution)
        } else {
            // An empty source list, or one with no INPUT, OUTPUT or IN_OUT file, is rejected here.
            if (cobolSources.sources.any { it.direction == SourceDirection.INPUT || it.direction == SourceDirection.OUTPUT }) {
                parseWithDirection(basePackage, cobolSources, tempDir, backendSolution)
            } else {
                throw FetcherDesignTimeException("Request must contain source files")
            }
        }
    }

    private fun parseWithDirection(
        basePackage: String, cobolSources: CobolSources,
        tempDir: String, backendSolution: BackendSolution
    ): List<OperationDefinitionDescriptor> {
        // Shared across all files, so a later INPUT or IN_OUT file replaces an earlier one, and
        // the last OUTPUT or IN_OUT file wins the output slot under key 200.
        var entityDefinitionIn: RpcEntityDefinition? = null
        val entityDefinitionOutMap = mutableMapOf<Int, RpcEntityDefinition>()
        cobolSources.sources.forEach { source ->
            val fileName = source.name
            val ext = fileName.substringAfterLast(".")
            // Files with other extensions, and copybooks when handleCopyAsEntity is false, are
            // skipped; they can still serve as COPY targets because parse looks up copybooks in
            // tempDir.
            if (ext == Constants.COBOL_EXTENSION || (ext == Constants.COPYBOOK_EXTENSION && cobolSources.handleCopyAsEntity)) {
                val entityDefinition = parse(basePackage, fileName, tempDir, backendSolution)
                when (source.direction) {
                    SourceDirection.INPUT -> entityDefinitionIn = entityDefinition
                    SourceDirection.OUTPUT -> entityDefinitionOutMap[200] = entityDefinition
                    SourceDirection.IN_OUT -> {
                        entityDefinitionIn = entityDefinition
                        entityDefinitionOutMap[200] = entityDefinition
                    }

                    else -> {}
                }
            }
        }
        // Exactly one descriptor results; it throws if no INPUT or IN_OUT file was collected.
        val operationDefinitionDescriptor = generateOperationDescriptorProperties(entityDefinitionIn, entityDefinitionOutMap)

        return listOf(operationDefinitionDescriptor)
    }

    private fun parseWithoutDirection(
        basePackage: String, cobolSources: CobolSources,
        tempDir: String, backendSolution: BackendSolution
    ): List<OperationDefinitionDescriptor> {
        // mapNotNull drops the skipped files, and every other file yields its own descriptor.
        return cobolSources.sources.mapNotNull { source ->
            var entityDefinitionIn: RpcEntityDefinition? = null
            val entityDefinitionOutMap = mutableMapOf<Int, RpcEntityDefinition>()
            val fileName = source.name
            val ext = fileName.substringAfterLast(".")
            if (ext == Constants.COBOL_EXTENSION || (ext == Constants.COPYBOOK_EXTENSION && cobolSources.handleCopyAsEntity)) {
                val entityDefinition = parse(basePackage, fileName, tempDir, backendSolution)
                when (source.direction) {
                    SourceDirection.INPUT -> entityDefinitionIn = entityDefinition
                    SourceDirection.OUTPUT -> entityDefinitionOutMap[200] = entityDefinition
                    SourceDirection.IN_OUT -> {
                        entityDefinitionIn = entityDefinition
                        entityDefinitionOutMap[200] = entityDefinition
                    }

                    else -> {}
                }
                // The input and output are fresh for each file, so an OUTPUT-only file has no
                // input and makes this call throw.
                generateOperationDescriptorProperties(entityDefinitionIn, entityDefinitionOutMap)
            } else {
                null
            }
        }
    }

    /**
     * Builds the operation from the input entity's name and the programPath of its first action;
     * in.json comes from the input entity, and out.json comes from the entry under status key 200.
     */
    private fun generateOperationDescriptorProperties(
        entityDefinitionIn: RpcEntityDefinition?,
        entityDefinitionOutMap: Map<Int, RpcEntityDefinition>
    ): OperationDefinitionDescriptor {
        if (entityDefinitionIn == null) {
            throw FetcherDesignTimeException("Request must contain one file with direction: Input")
        }
        val operationDefinition = OperationDefinition(
            entityDefinitionIn.name, mapOf(),
            entityDefinitionIn.actionDefinitions.first().programPath, entityDefinitionIn, entityDefinitionOutMap
        )
        val inputTestData = GenerateJsonFromEntityUtils.generateJson(operationDefinition.inputEntityDefinition)
        // Falls back to an empty JsonObject when no output entity was registered.
        val outputTestData =
            operationDefinition.outputEntityDefinitionMap.entries.firstOrNull { (key, _) -> key == 200 }?.value?.let {
                GenerateJsonFromEntityUtils.generateJson(it)
            } ?: JsonObject()
        return OperationDefinitionDescriptor(
            operationDefinition,
            listOf(
                TestDataDescriptor(
                    JsonFileDescriptor("in.json", inputTestData),
                    JsonFileDescriptor("out.json", outputTestData)
                )
            )
        )
    }

    private fun parse(
        basePackage: String, fileName: String,
        tempDir: String, backendSolution: BackendSolution
    ): RpcEntityDefinition {
        // A new parser per file keeps the preprocessing flag, which handlePreProcess may switch
        // on, from carrying over to the next file.
        val parser = CobolParser()
        parser.isBuildTrees = true
        parser.isPreprocessing = false
        parser.format = SourceFormat.FREE
        val copybooks = Copybooks()
        // COPY statements are resolved against files in tempDir, the same directory the sources
        // were uploaded to.
        copybooks.addPath(File(tempDir))
        parser.copybooks = copybooks

        // Rejects names that escape tempDir before anything is read.
        val file = resolveInTempDir(tempDir, fileName)
        val source = file.readText(Charset.defaultCharset())
        val baseName = File(fileName).nameWithoutExtension
        // The name is taken from the untrimmed source, so it matches the PROGRAM-ID that
        // getLinkageSectionFromSource writes into its header.
        val entityName = getEntityName(source, fileName)

        val buildEntityResult = parseSingleFile(basePackage, entityName, source, fileName, parser, tempDir, backendSolution)

        // The only action is execute, and it receives the upper-cased entity name.
        val actionDefinitions = RpcActionDefinition(
            RpcActions.execute(), null,
            RpcActions.execute().javaClass.simpleName,
            entityName.uppercase(Locale.getDefault()), null
        )

        val packageDeclaration = StringUtil.buildEntityPackage(basePackage, entityName)
        // The qualified class name is the package built from basePackage and entityName, followed
        // by entityName; the file's base name is passed as well.
        return RpcEntityDefinitionImpl(
            entityName, "$packageDeclaration.$entityName", "",
            buildEntityResult.rpcFieldDefinition, null,
            emptyMap(), listOf(actionDefinitions), emptyList(), baseName, backendSolution
        )
    }

    private fun parseSingleFile(
        basePackage: String, entityName: String,
        source: String, fileName: String, parser: CobolParser, tempDir: String, backendSolution: BackendSolution
    ): BuildEntityResult {
        var newSource = source
        val isCopyBook = File(fileName).extension == Constants.COPYBOOK_EXTENSION
        newSource = if (isCopyBook) {
            // Removes colon-delimited tags, for example "05 :PFX:-AMT" becomes "05 -AMT".
            newSource.replace(Regex(":[a-zA-Z]\\w*:"), "")
        } else {
            getLinkageSectionFromSource(newSource, fileName)
        }
        val tempFile = resolveInTempDir(tempDir, fileName)
        // Overwrites the uploaded file in place; both parses below read this rewritten text, and
        // its path is reported in parse errors.
        tempFile.writeText(newSource, Charset.defaultCharset())
        var koopaInput = parser.parse(tempFile)
        // Invalid input with recorded errors stops here; if no errors were recorded, the validity
        // check after the reparse decides.
        if (!koopaInput.isValidInput) {
            if (koopaInput.parse.messages.hasErrors()) {
                // The first element of the first error pair is cast to Token to report its text
                // and line number.
                val token = koopaInput.parse.messages.getError(0).first as Token
                val sourcePosition = token.start
                throw FetcherDesignTimeException(
                    """
        Encountered problem while parsing field ${token.text}
        on line ${sourcePosition.linenumber}.
        The formatted source file is ${tempFile.absolutePath}
      """.trimIndent()
                )
            }
        }

        val rootNode: Tree = koopaInput.parse.getTarget(KoopaTreeBuilder::class.java).tree
        // May turn on preprocessing and rewrite copybooks, so a reparse is needed for COPY
        // statements to be expanded with the updated copybooks.
        val copyBooksAliasList = handlePreProcess(rootNode, parser, tempDir)
        // If there is a copy statement, re-parse the file
        if (copyBooksAliasList.isNotEmpty()) {
            koopaInput = parser.parse(tempFile)
        }
        // If tree was built successfully then build the entities.
        if (koopaInput.isValidInput) {
            return KoopaEntityDefinitionBuilder(backendSolution).buildEntityDefinition(basePackage, entityName, koopaInput, isCopyBook)
        }
        // Reports both parts of the first error pair.
        throw FetcherDesignTimeException(
            "Koopa input is invalid : " + koopaInput.parse.messages.getError(0)
                .first + "  " + koopaInput.parse.messages.getError(0).second
        )
    }

    /**
     * Both paths are normalized before comparison, for example tempDir "/tmp/x" and fileName
     * "../y.cbl" give "/tmp/y.cbl", which fails startsWith and throws; Path.startsWith compares
     * whole name elements, so "/tmp/xy" would not match either.
     */
    private fun resolveInTempDir(tempDir: String, fileName: String): File {
        val base = Paths.get(tempDir).toAbsolutePath().normalize()
        val path = Paths.get(tempDir, fileName).toAbsolutePath().normalize()
        if (!path.startsWith(base)) {
            throw FetcherDesignTimeException("Invalid source file name: $fileName")
        }
        return path.toFile()
    }

    private fun getLinkageSectionFromSource(
        source: String,
        fileName: String
    ): String {
        var newSource = source
        // Reuses the class-style entity name as the PROGRAM-ID of the generated header.
        val actionPath = getEntityName(source, fileName)
        val linkageMatcher: Matcher = linkagePattern.matcher(source)
        val procedureMatcher: Matcher = procedurePattern.matcher(source)
        // Synthetic header indented by eight spaces, so the slice below parses as a standalone
        // program with only a DATA DIVISION.
        val header = "        IDENTIFICATION DIVISION.  " + System.lineSeparator() +
                "        " + "PROGRAM-ID.    $actionPath.  " + System.lineSeparator() +
                "        " + "DATA DIVISION.  " + System.lineSeparator() + "        "
        // Both markers are required; otherwise the source is returned unchanged. The slice runs
        // from LINKAGE SECTION through the end of the PROCEDURE DIVISION header, so the procedure
        // body is dropped.
        if (linkageMatcher.find() && procedureMatcher.find()) {
            val lStart = linkageMatcher.start()
            val lEnd = procedureMatcher.end()
            newSource = header + source.substring(lStart, lEnd) + System.lineSeparator()
        }
        return newSource
    }

    private fun getEntityName(
        source: String,
        fileName: String
    ): String {
        // Greedy up to the last period on the PROGRAM-ID line, for example "PROGRAM-ID. PAYCALC."
        // captures "PAYCALC", which is lowercased before being passed to toClassName.
        val programIDPattern = Pattern.compile("PROGRAM-ID\\.\\s*(.*)\\.")
        val matcher = programIDPattern.matcher(source)
        // Falls back to the file name without its extension when no PROGRAM-ID is found.
        val programID = if (matcher.find()) matcher.group(1) else File(fileName).nameWithoutExtension
        return StringUtil.toClassName(programID.lowercase(Locale.getDefault()))
    }

    /**
     * Returns the names of the COPY targets it found; an empty list tells parseSingleFile that no
     * reparse is needed.
     */
    private fun handlePreProcess(rootNode: Tree, parser: CobolParser, tempDir: String): List<String> {
        val copybookList = mutableListOf<String>()
        val linkageNodes: List<Tree> =
            Jaxen.getMatches(rootNode, Constants.USE_COPYBOOK_QUERY) as List<Tree>
        // Preprocessing is switched on only when the copybook-usage query matches, and it takes
        // effect on the reparse in parseSingleFile.
        if (linkageNodes.isNotEmpty()) {
            parser.isPreprocessing = true
            val copyNodes: List<Tree> = Jaxen.getMatches(rootNode, Constants.COPY_ROOT_QUERY) as List<Tree>
            if (copyNodes.isNotEmpty()) {
                for (copyNode in copyNodes) {
                    val copyBookNames: List<Tree> =
                        Jaxen.getMatches(copyNode, Constants.COPY_FILE_QUERY) as List<Tree>
                    // The name may span several tree nodes, so their text is joined with no
                    // separator.
                    val copyBookName = copyBookNames.joinToString(separator = "") { it.text }
                    copybookList.add(copyBookName)

                    val replaceNodes: List<Tree> =
                        Jaxen.getMatches(copyNode, ".//copyReplacementInstruction") as List<Tree>

                    // Only the first REPLACING instruction is applied, and its first and second
                    // operand names give the old and new text.
                    if (replaceNodes.isNotEmpty()) {
                        val replacementNode = replaceNodes[0]
                        val replacementNames: List<Tree> =
                            Jaxen.getMatches(replacementNode, ".//copyOperandName//pseudoLiteral//text()") as List<Tree>
                        // Strip the two-character delimiters around each pseudo-literal
                        val oldString = replacementNames[0].text.substring(2, replacementNames[0].text.length - 2)
                        val newString = replacementNames[1].text.substring(2, replacementNames[1].text.length - 2)
                        // The target file is the copybook name with ".cpy" appended in tempDir, so
                        // the reparse reads the replaced copybook text.
                        CobolParserUtils.replaceStringInFile(oldString, newString, tempDir, "${copyBookName}.cpy")
                    }
                }
            }
        }
        return copybookList
    }

}
