/*
 * Loads the CLI configuration through a Vert.x ConfigRetriever and reads individual settings out
 * of the resulting JsonObject. Each public getter goes into a nested section (hub, iam, iam.auth0
 * or connectorLoader), uses an empty object when that section is absent, and uses a fixed default
 * when the key is absent. initConfiguration is called first to get the JsonObject that every
 * extractor takes.
 */
package io.openlegacy.cli.config

import io.openlegacy.cli.auth.AuthType
import io.vertx.config.ConfigRetriever
import io.vertx.core.Vertx
import io.vertx.core.json.JsonObject
import io.vertx.kotlin.config.getConfigAwait

object ConfigurationProperties {

    suspend fun initConfiguration(vertx: Vertx): JsonObject {
        val retriever = ConfigRetriever.create(vertx)
        return retriever.getConfigAwait()
    }

    private fun extractHubConfig(config: JsonObject): JsonObject = config.getJsonObject("hub", JsonObject())

    fun extractHubUrl(config: JsonObject): String = extractHubConfig(config).getString("url", "localhost")

    private fun extractIamConfig(config: JsonObject): JsonObject = config.getJsonObject("iam", JsonObject())

    fun extractIamUrl(config: JsonObject): String = extractIamConfig(config).getString("url", "https://identity-dev.example")

    /**
     * The value is uppercased before lookup, so "auth0" resolves to AUTH0. A value that matches no
     * AuthType constant makes valueOf throw IllegalArgumentException.
     */
    fun extractAuthType(config: JsonObject): AuthType =
            AuthType.valueOf(extractIamConfig(config).getString("type", AuthType.AUTH0.name).toUpperCase())

    private fun extractAuth0Config(config: JsonObject): JsonObject = extractIamConfig(config).getJsonObject("auth0", JsonObject())

    fun extractAuth0ClientId(config: JsonObject): String = extractAuth0Config(config).getString("clientId", "client-id")

    fun extractAuth0ClientSecret(config: JsonObject): String =
            extractAuth0Config(config).getString("clientSecret", "client-secret")

    private fun extractConnectorLoader(config: JsonObject): JsonObject = config.getJsonObject("connectorLoader", JsonObject())

    fun extractConnectorLoaderPath(config: JsonObject): String =
            extractConnectorLoader(config).getString("path", "")

}
