/*
 * Logs in to an IAM service by posting the credentials as JSON to its token endpoint and returning
 * the token field of a 200 response; the IAM URL is read from the configuration on first use.
 */
package io.openlegacy.cli.auth

import io.openlegacy.cli.config.ConfigurationProperties
import io.openlegacy.cli.exceptions.AuthException
import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.WebClient
import io.vertx.kotlin.ext.web.client.sendJsonAwait

class IamAuthProvider(private val vertx: Vertx, private val config: JsonObject) : AuthProvider {
	private val iamUrl by lazy { ConfigurationProperties.extractIamUrl(config) }

	override suspend fun login(username: String, password: String): String {
		// A new WebClient is created on every login call.
		val request = WebClient.create(vertx)
			.postAbs("$iamUrl/iam/auth/token")
			.putHeader("Accept", "application/json")
			.putHeader("Content-Type", "application/json")
		val json = JsonObject()
			.put("username", username)
			.put("password", password)
		val result = request.sendJsonAwait(json)
		if (result.statusCode() == 200) {
			return result.bodyAsJsonObject().getString("token")
		}
		// Any status other than 200 becomes an AuthException carrying the status code and message.
		throw AuthException("Failed to receive access token from IAM service, error: ${result.statusCode()} - ${result.statusMessage()}")
	}
}
