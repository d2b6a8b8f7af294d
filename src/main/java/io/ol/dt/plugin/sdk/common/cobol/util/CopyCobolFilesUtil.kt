package io.ol.dt.plugin.sdk.common.cobol.util

import io.ol.dt.core.exception.FetcherDesignTimeException
import io.ol.dt.plugin.sdk.common.cobol.model.CobolSource
import io.ol.dt.plugin.sdk.common.cobol.model.CobolSources

import java.io.File
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Copy cobol files
 *
 * @param dir
 * @param cobolSources
 * @param executionPath
 * @param addArgs
 * @return [CobolSources]
 */
fun copySourcesToDir(dir: String, cobolSources: CobolSources, executionPath: String?, addArgs: String?): CobolSources {
    // When addArgs is set, files are read from that directory and the passed sources' texts are
    // ignored.
    if (addArgs != null) {
        val updatedNamesList = copyCobolFilesFromFileSystem(addArgs, dir, executionPath)
        return updateCobolSources(updatedNamesList, cobolSources)
    }

    // In-memory sources honour the duplicate-name and missed-dot flags; file-system sources never
    // do.
    cobolSources.sources.forEach {
        formatAndSaveFile(dir, it.name, it.source, cobolSources.handleDuplicateName, cobolSources.handleMissedDots)
    }

    return cobolSources
}

/**
 * Copy cobol files from file system
 *
 * @param source
 * @param dest
 * @param executionPath
 * @return [List]<[String]>
 */
private fun copyCobolFilesFromFileSystem(source: String, dest: String, executionPath: String?): List<String> {
    val cobolSourcesNames = mutableListOf<String>()

    val sourcesAbsolutePath = resolveRelativePath(source, executionPath)
    // Depth 1 reads only direct children, and of them only files; use closes the walk stream.
    Files.walk(sourcesAbsolutePath, 1).use { stream ->
        stream
            .filter { candidate ->
                val fileExtension = candidate.fileName.toString().substringAfterLast(".")
                // A name with no dot yields the whole name, so a file named exactly "cbl" or "cpy"
                // also matches.
                Files.isRegularFile(candidate) &&
                    (fileExtension == Constants.COBOL_EXTENSION || fileExtension == Constants.COPYBOOK_EXTENSION)
            }
            .forEach {
                val cobolFileName = it.fileName.toString()
                val file = it.toFile()
                val cobolSource = file.readText()

                formatAndSaveFile(dest, cobolFileName, cobolSource, false, false)
                cobolSourcesNames.add(cobolFileName)
            }
    }

    return cobolSourcesNames
}

/**
 * Resolve a source path; a path starting with "." is taken relative to the execution path
 * and must not contain "..".
 *
 * @param source
 * @param executionPath
 * @return [Path]
 */
private fun resolveRelativePath(source: String, executionPath: String?): Path {
    // Relative paths resolve against executionPath; any ".." in the remainder is rejected
    // outright.
    if (source.startsWith(".")) {
        if (executionPath != null) {
            val relativePart = source.removePrefix(".")
            if (Regex(".*(\\.\\.)+.*").containsMatchIn(relativePart))
                throw FetcherDesignTimeException("Illegal relative path: $source")
            return Paths.get(executionPath, relativePart) ?: throw FetcherDesignTimeException("executionPath is not provided")
        } else {
            throw FetcherDesignTimeException("executionPath is not provided")
        }
    }
    return Paths.get(source)
}

/**
 * Transform source according to source properties and write it into the file.
 *
 * @param dir
 * @param cobolFileName
 * @param source
 * @param handleDuplicateName
 * @param handleMissedDots
 */
private fun formatAndSaveFile(
    dir: String,
    cobolFileName: String,
    source: String,
    handleDuplicateName: Boolean,
    handleMissedDots: Boolean
) {
    // Both paths are normalized before the check, so a name like "../x" escaping dir is rejected.
    val baseDir = Paths.get(dir).toAbsolutePath().normalize()
    val cobolPath = baseDir.resolve(cobolFileName).normalize()
    // Equality with baseDir rejects names such as "" or ".", which would point at the directory
    // itself.
    if (!cobolPath.startsWith(baseDir) || cobolPath == baseDir)
        throw FetcherDesignTimeException("Illegal source name: $cobolFileName")
    val cobolFile = cobolPath.toFile()

    val formattedSource = fixSourceFileBySourceProperties(source, handleDuplicateName, handleMissedDots)
    writeSourceToTempDirFile(formattedSource, cobolFile)
}

/**
 * Update cobol sources
 *
 * @param cobolSourcesNames
 * @param cobolSources
 * @return [CobolSources]
 */
private fun updateCobolSources(cobolSourcesNames: List<String>, cobolSources: CobolSources): CobolSources {
    // Returned sources keep only names with empty text; the content lives in the written files.
    val cobolSourcesList = cobolSourcesNames.map { CobolSource(it, "") }
    return cobolSources.copy(
        handleDuplicateName = cobolSources.handleDuplicateName,
        handleMissedDots = cobolSources.handleMissedDots,
        handleCopyAsEntity = cobolSources.handleCopyAsEntity,
        path = cobolSources.path,
        sources = cobolSourcesList
    )
}

/**
 * Write source to temp dir file
 *
 * @param source
 * @param copyBookFile
 */
private fun writeSourceToTempDirFile(source: String, copyBookFile: File) {
    // Lines that are empty or hold only spaces, CR or LF are dropped before preprocessing.
    val lines = source.lines().filterNot { line -> Regex("[\r\n ]*").matches(line) }

    for (line in lines) {
        // A null result skips the line; bytes are appended, so existing file content is kept.
        CobolParserUtils.preProcessLine(line)?.let { result ->
            copyBookFile.appendBytes(result.toByteArray(Charset.defaultCharset()))
        }
    }
}

/**
 * Remove comments and labels from the source and apply the source properties
 *
 * @param cobolSource
 * @param handleDuplicateName
 * @param handleMissedDots
 * @return [String]
 */
private fun fixSourceFileBySourceProperties(
    cobolSource: String,
    handleDuplicateName: Boolean,
    handleMissedDots: Boolean
): String {
    // Comments are stripped first so the later passes see only code.
    val stringWithoutComments = CobolParserUtils.removeCommentsAndLabels(cobolSource, Constants.SPACE_IN_TAB)
    val editSource = if (handleDuplicateName) CobolParserUtils.handleDuplicateNameFields(stringWithoutComments) else stringWithoutComments

    return if (handleMissedDots) CobolParserUtils.addMissedDots(editSource) else editSource
}
