/*
 * Contract for changing a request of type T using string key/value data.
 */
package org.obnelor.impl.rpc.customizer

interface HttpRequestCustomizer<T> {

    fun customize(request: T, data: Map<String, String>)

}
