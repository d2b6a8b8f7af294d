/*
 * Logs in with a username and password through the Auth0 authentication API and returns the access
 * token it issues.
 */
package io.openlegacy.cli.auth

import com.auth0.client.auth.AuthAPI
import com.auth0.json.auth.TokenHolder
import com.auth0.net.AuthRequest
import io.openlegacy.cli.config.ConfigurationProperties
import io.vertx.core.json.JsonObject

class Auth0AuthProvider(config: JsonObject) : AuthProvider {
	/**
	 * These lazy settings are read from the configuration on the first login, not at construction.
	 */
	private val domain by lazy { ConfigurationProperties.extractIamUrl(config) }
	private val clientId by lazy { ConfigurationProperties.extractAuth0ClientId(config) }
	private val clientSecret by lazy { ConfigurationProperties.extractAuth0ClientSecret(config) }

	override suspend fun login(username: String, password: String): String {
		val auth = AuthAPI(domain, clientId, clientSecret)
		val request: AuthRequest = auth.login(username, password)
		// execute sends the request and waits for the token response.
		val tokenHolder: TokenHolder = request.execute()
		return tokenHolder.accessToken
	}
}
