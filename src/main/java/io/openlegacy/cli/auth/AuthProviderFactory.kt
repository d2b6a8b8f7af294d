/*
 * Builds a new AuthProvider for the given AuthType; the Auth0 provider ignores the Vert.x
 * instance.
 */
package io.openlegacy.cli.auth

import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject

object AuthProviderFactory {
	fun getAuthProvider(type: AuthType, vertx: Vertx, config: JsonObject): AuthProvider {
		return when(type) {
			AuthType.IAM -> IamAuthProvider(vertx, config)
			AuthType.AUTH0 -> Auth0AuthProvider(config)
		}
	}
}
