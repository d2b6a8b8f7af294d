/*
 * Two project kinds, SDK and API, which Jackson serializes by name.
 */
package io.ol.core.model.audit

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
enum class ProjectType {
    SDK, API
}
