package io.openlegacy.cli.utils

import io.openlegacy.cli.exceptions.CommandExecutionException
import io.openlegacy.cli.models.CmdContext

import java.io.File
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Resolve relative path to based on CmdContext's executionPath (invocation path).
 */
fun resolveRelativePath(relativePath: String, cmdContext: CmdContext): Path {
    val executionPath = Paths.get(cmdContext.executionPath)

    // A leading ".." is kept so the path can climb above the execution path. Otherwise one leading
    // "./" is dropped, so "./app" under /home/u resolves to /home/u/app and ".app" stays ".app".
    return if (relativePath.startsWith("..")) {
        Paths.get(executionPath.toAbsolutePath().toString(), relativePath)
    } else {
        Paths.get(executionPath.toAbsolutePath().toString(), relativePath.removePrefix("./"))
    }
}

/**
 * Safely executes a block of code with the file (or directory) at the given path.
 * It checks that the file exists before executing the block.
 *
 * @param path the path to the file or directory.
 * @param block a lambda function to execute on the file.
 * @return the result of the block.
 * @throws CommandExecutionException if the file does not exist.
 */
fun <T> executeWithFile(path: Path, block: (File) -> T): T {
    val file = path.toFile()
    // Only existence is checked, so the block may receive either a file or a directory.
    if (!file.exists()) {
        throw CommandExecutionException("File or directory does not exist in provided path: ${file.absolutePath}.")
    }
    return block(file)
}
