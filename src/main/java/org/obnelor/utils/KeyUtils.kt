/*
 * Builds a fingerprint of selected JSON values: each key is written as key:value; in list order,
 * and the whole string is then MD5-hashed to hex.
 */
package org.obnelor.utils

import io.vertx.core.json.JsonObject
import org.apache.commons.codec.digest.DigestUtils

object KeyUtils {

    fun extractKeysMd5(keys: List<String>, json: JsonObject): String {
        val stringBuilder = StringBuilder()
        for (keyStr in keys) {
            var currentPart: Any = json
            // dotted keys walk down nested objects; the last part names the value
            val splitKeys = keyStr.split(".")
            for (partIndex in splitKeys.indices) {
                if (partIndex == splitKeys.size - 1) {
                    stringBuilder.append("$keyStr:" + (currentPart as JsonObject).getValue(splitKeys[partIndex])?.toString() + ";")
                } else {
                    // A missing intermediate object becomes an empty one, so the final lookup
                    // gives null and key:null; is appended.
                    currentPart = (currentPart as JsonObject).getJsonObject(splitKeys[partIndex], JsonObject())
                }
            }
        }
        return DigestUtils.md5Hex(stringBuilder.toString())
    }
}
