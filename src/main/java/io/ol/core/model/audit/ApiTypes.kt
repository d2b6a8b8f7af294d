/*
 * Counts APIs by kind, with REST counts broken down per HTTP method name.
 */
package io.ol.core.model.audit

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * POST, PUT, DELETE and GET start at zero, while OTHER gets no key until one is added.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
data class ApiTypes(
    val rest: MutableMap<String, Int> = mutableMapOf(
        MethodType.POST.name to 0,
        MethodType.PUT.name to 0,
        MethodType.DELETE.name to 0,
        MethodType.GET.name to 0
    ),
    val soap: Int = 0,
    val grpc: Int = 0,
    val odata: Int = 0,
) {
}
