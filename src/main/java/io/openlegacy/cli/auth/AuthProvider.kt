/*
 * Common contract for logging in with a username and password and returning a token string.
 */
package io.openlegacy.cli.auth

interface AuthProvider {
	suspend fun login(username: String, password: String): String
}
