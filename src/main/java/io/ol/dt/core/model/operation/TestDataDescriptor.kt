/*
 * Groups one test's input, output and metadata files, and metadata defaults to an empty
 * metadata.json.
 */
package io.ol.dt.core.model.operation

data class TestDataDescriptor(
    val input: JsonFileDescriptor,
    val output: JsonFileDescriptor,
    val metadata: JsonFileDescriptor = JsonFileDescriptor("metadata.json")
)
