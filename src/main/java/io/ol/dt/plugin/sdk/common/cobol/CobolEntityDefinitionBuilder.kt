/*
 * Turns Koopa parse results of a COBOL program or copybook into RPC field and class definitions
 * under a base package.
 */
package io.ol.dt.plugin.sdk.common.cobol

import io.ol.dt.plugin.sdk.common.cobol.model.BuildEntityResult

import koopa.cobol.parser.ParseResults

interface CobolEntityDefinitionBuilder {
  fun buildEntityDefinition(basePackage: String, entityName: String, parseResults: ParseResults, isCopyBook: Boolean): BuildEntityResult
}
