/*
 * Response body carrying a list of projects, empty when none are supplied.
 */
package io.openlegacy.cli.models.project

class GetProjectsResponse(
    val projects: List<ProjectDto> =  emptyList(),
) {


}
