/*
 * Saves, reads and deletes a token kept as the "token" field of a JSON file under the user's home
 * directory, and reads a full-name claim from that token's payload. getToken is the shared reader:
 * a missing file raises FileNotFoundException, and a read or parse failure is echoed and rethrown
 * as CommandExecutionException. extractUsernameFromToken therefore needs saveToken to have run
 * first.
 */
package io.openlegacy.cli.utils

import com.github.ajalt.clikt.output.TermUi

import io.openlegacy.cli.exceptions.CommandExecutionException
import io.vertx.core.json.JsonObject

import java.io.File
import java.io.FileNotFoundException
import java.util.Base64

import mu.KotlinLogging

object TokenUtils {
    private val log = KotlinLogging.logger {}

    /**
     * trimIndent drops the blank first and last lines and the leading spaces, leaving one path
     * ending in .ol/.dt-cli/ol-cli-config.json.
     */
    val configFilePath = """
    ${System.getProperty("user.home")}${File.separator}.ol${File.separator}.dt-cli${File.separator}ol-cli-config.json
  """.trimIndent()

    fun getToken(): String {
        val file = File(configFilePath)

        return if (file.exists()) {
            try {
                val json = JsonObject(file.readText())
                json.getString("token")
            } catch (e: Exception) {
                TermUi.echo("failed to authenticate user credentials")
                throw CommandExecutionException(e)
            }
        } else {
            throw FileNotFoundException("File - $configFilePath does not exist")
        }
    }

    fun saveToken(token: String) {
        val jsonToWrite = JsonObject().put("token", token).encodePrettily()

        File(configFilePath).also {
            // Creates the .ol/.dt-cli folders on a first save so writeText has a directory to
            // write into.
            it.parentFile.mkdirs()
            log.debug("file ${it.absolutePath} created")
            it.writeText(jsonToWrite)
            log.debug("file updated with jwt token")
        }
    }

    fun deleteToken() {
        val file = File(configFilePath)

        if (file.exists()) {
            file.delete()
        }
    }

    fun extractUsernameFromToken(): String? {
        val base64UrlDecoder = Base64.getUrlDecoder()
        val token = getToken()
        // Segments are header, payload and signature; only the payload is decoded, and the
        // signature is not checked.
        val tokenSegments = token.split(".")
        val payload = tokenSegments[1]
        val payloadJson = String(base64UrlDecoder.decode(payload))
        val claims = JsonObject(payloadJson)
        // Returns null when the payload lacks this claim.
        return claims.getString("https://ol.tenants/fullname", null)
    }
}
