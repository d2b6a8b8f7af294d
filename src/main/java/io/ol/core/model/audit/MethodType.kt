/*
 * HTTP method kinds; names of the first four key ApiTypes.rest.
 */
package io.ol.core.model.audit

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
enum class MethodType {
    GET,
    PUT,
    POST,
    DELETE,
    OTHER
}
