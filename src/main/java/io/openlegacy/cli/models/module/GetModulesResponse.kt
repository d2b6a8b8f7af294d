/*
 * Wraps a list of module records; with no argument, the list is empty.
 */
package io.openlegacy.cli.models.module

data class GetModulesResponse(val modules: List<ModuleDto> = emptyList())
