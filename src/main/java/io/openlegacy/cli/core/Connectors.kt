/*
 * Identifiers of the connectors the CLI supports, as string constants.
 */
package io.openlegacy.cli.core

object Connectors {

    // cli connectors
    const val MF = "cics-cobol"
    const val SAP = "sap"

}
