/*
 * Holds extra argument strings for a module, empty by default.
 */
package io.openlegacy.cli.models.module

data class Options(val addArgs: List<String> = emptyList())
