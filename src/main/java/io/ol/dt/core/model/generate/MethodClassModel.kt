package io.ol.dt.core.model.generate

/**
 * Class models to generate
 */
data class MethodClassModel(
    val methodName: String,
    val classModels: Set<ClassModel>
)
