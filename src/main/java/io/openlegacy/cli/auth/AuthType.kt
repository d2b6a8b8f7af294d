/*
 * Names the login back ends that AuthProviderFactory can build a provider for.
 */
package io.openlegacy.cli.auth

enum class AuthType {
	IAM,
	AUTH0
}
