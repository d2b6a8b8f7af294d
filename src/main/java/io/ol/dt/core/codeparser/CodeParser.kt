package io.ol.dt.core.codeparser

/**
 * A class (service) that defined methods for 2 way: string code -> code descriptor and model -> code descriptor
 *
 * @param T - the model type
 * @param R - the code object type
 */
interface CodeParser<T, R> {

    /**
     * generate the code descriptor (R) from a model (T)
     *
     * @param model the model
     * @param options options that should be passed in order to generate
     */
    fun generate(model: T, options: Map<String, String> = emptyMap()): CodeDescriptor<R>

    /**
     * read the code descriptor (R) from a given code
     *
     * @param code the code as string
     */
    fun read(code: String): ReadResult<T, R>
}
