/*
 * Prints a single-column ASCII table of solution names. The solutions come from a set built in
 * code, not fetched from elsewhere: Spring Boot REST with Maven, once for Java and once for
 * Kotlin.
 */
package io.openlegacy.cli.commands.impl.hub

import de.vandermeer.asciitable.AsciiTable

import io.ol.dt.core.model.BuildTool
import io.ol.dt.core.model.Endpoint
import io.ol.dt.core.model.Framework
import io.ol.dt.core.model.Language
import io.ol.dt.core.model.Solution
import io.ol.dt.core.model.toName
import io.openlegacy.cli.commands.HubCommand
import io.openlegacy.cli.models.CmdContext

class SolutionsCommand(private val cmdContext: CmdContext) : HubCommand(
    cmdContext,
    "fetching list of solutions from the hub",
    name = "solutions",
) {
    override suspend operator fun invoke() {
        // A set, so two Solution values that compare equal would produce only one table row.
        val solutions = setOf(
            Solution(
                framework = Framework.SPRINGBOOT,
                language = Language.JAVA,
                endpoint = Endpoint.REST,
                buildTool = BuildTool.MAVEN,
            ),
            Solution(
                framework = Framework.SPRINGBOOT,
                language = Language.KOTLIN,
                endpoint = Endpoint.REST,
                buildTool = BuildTool.MAVEN,
            ),
        )
        val asciiTable = AsciiTable()
        asciiTable.addRule()
        // Header row; the rules above and below it frame it off from the solution rows.
        asciiTable.addRow("solution name")

        asciiTable.addRule()
        // An empty set still yields one blank data row, so the table renders with a body.
        if (solutions.isEmpty()) {
            asciiTable.addRow()
        } else {
            for (solution in solutions) {
                asciiTable.addRow(solution.toName())
                // A rule after each row separates the solutions and closes the bottom of the
                // table.
                asciiTable.addRule()
            }
        }

        // Renders the table 40 characters wide.
        echo(asciiTable.render(40))
    }
}
