/*
 * Shared request keys, XPath queries over a parsed COBOL tree, and source-formatting values used
 * by the COBOL fetcher code.
 */
package io.ol.dt.plugin.sdk.common.cobol.util

/**
 * Constants for common cobol fetchers plugins
 *
 */
object Constants {
    const val COBOL_SOURCES_KEY = "mf-cics-sdk-request"
    const val EXECUTION_PATH_KEY = "executionPath"
    const val ADD_ARGS = "addArgs"
    const val USE_COPYBOOK_QUERY = "//linkageSection//copyStatement"
    const val COPY_ROOT_QUERY = "//copyStatement"
    const val COPY_FILE_QUERY = "./textName//cobolWord//text()"
    const val OPERAND_QUERY = "//copyOperandName//pseudoLiteral//text()"
    const val COPYBOOK_REPLACE_QUERY = "//copyReplacementInstruction"
    /**
     * Tab width passed to comment and label removal before sources are saved.
     */
    const val SPACE_IN_TAB = 4
    const val LINE_PREFIX = "      "
    /**
     * Directory files are copied only when the text after their last dot matches this or the COBOL
     * extension exactly, case included.
     */
    const val COPYBOOK_EXTENSION = "cpy"
    const val COBOL_EXTENSION = "cbl"
}
