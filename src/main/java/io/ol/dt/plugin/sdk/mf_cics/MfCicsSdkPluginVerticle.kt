/*
 * Connects the SDK plugin contract to a CICS COBOL backend: it runs test calls against a live CICS
 * endpoint, turns COBOL sources into operation definitions, and checks that the endpoint answers
 * over HTTP. testOperation goes through invokeMfConnector, which builds CICS properties and a
 * fresh RPC connection from the request's connectionProperties and closes it after a single
 * invoke. fetch copies the sources into a new temporary directory and hands them to the shared
 * COBOL parser. The other overrides return fixed metadata, and getConnectionProperties reuses
 * getBackendSolution.
 */
package io.ol.dt.plugin.sdk.mf_cics

import io.netty.handler.codec.http.HttpResponseStatus
import io.ol.core.rpc.RpcJsonRequest
import io.ol.core.rpc.RpcJsonResponse
import io.ol.core.rpc.serialize.DynamicFieldFunctionsRegistry
import io.ol.dt.core.DtConstants
import io.ol.dt.core.exception.TestConnectionException
import io.ol.dt.core.extension.asHttp
import io.ol.dt.core.extension.getString
import io.ol.dt.core.model.Dependency
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.model.test.TestMetadata
import io.ol.dt.core.model.test.TestOperationRequest
import io.ol.dt.core.model.test.TestOperationResponse
import io.ol.dt.core.plugin.sdk.AbstractSdkPluginVerticle
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.ol.dt.core.plugin.sdk.SdkRegistryEntry
import io.ol.dt.core.plugin.sdk.model.TestConnectionResult
import io.ol.dt.core.util.GenerateJsonFromEntityUtils
import io.ol.dt.plugin.sdk.common.cobol.model.CobolSources
import io.ol.dt.plugin.sdk.common.cobol.util.CobolParserHelper
import io.ol.dt.plugin.sdk.common.cobol.util.Constants
import io.ol.dt.plugin.sdk.common.cobol.util.copySourcesToDir
import io.ol.dt.plugin.sdk.mf_cics.properties.connectionPropertiesWithHelpMessage
import io.ol.provider.mfcicsts.MfCicsRpcConnection
import io.ol.provider.mfcicsts.MfCicsRpcConnectionFactory
import io.ol.provider.mfcicsts.dsl.MfCicsProviderOptions
import io.ol.provider.mfcicsts.dsl.mfCicsRpcConnectionFactory
import io.ol.provider.mfcicsts.properties.AuthenticationMethod
import io.ol.provider.mfcicsts.properties.OLCicsProperties
import io.vertx.core.json.JsonObject
import io.vertx.ext.web.client.WebClient
import io.vertx.kotlin.ext.web.client.sendAwait
import org.obnelor.core.definitions.BackendSolution
import java.net.URI
import java.nio.file.Files
import java.time.Instant
import java.util.UUID

/**
 * The default registry entry names the plugin "cics-cobol" of type "sdk" with VERSION, and a
 * caller may pass a different entry.
 */
class MfCicsSdkPluginVerticle(
  override val entry: SdkRegistryEntry = SdkRegistryEntry(
    name = "cics-cobol",
    type = "sdk",
    version = VERSION
  )
) : AbstractSdkPluginVerticle() {

  companion object {
    const val VERSION = "1.3.0"
  }

  /**
   * Exceptions from the call do not escape: on success the status and body come from the RPC
   * response, and otherwise the status is 500 with the exception's message; lastRun is taken after
   * the call has finished.
   */
  override suspend fun testOperation(request: TestOperationRequest): TestOperationResponse {
    var statusCode: Int? = null
    var errorMessage: String? = null
    var jsonOut = JsonObject()

    try {
      val response = invokeMfConnector(request)
      statusCode = response.statusCode
      jsonOut = response.body
    } catch (e: Exception) {
      statusCode = 500
      errorMessage = e.message
      // on failure, fall back to a sample JSON generated from the 200 output entity
      request.operationDefinition.outputEntityDefinitionMap.forEach { entry ->
        when (entry.key) {
          // Only the entity under key 200 is used, so if there is none, jsonOut stays an empty
          // JsonObject.
          200 -> {
            jsonOut = GenerateJsonFromEntityUtils.generateJson(entry.value)
          }
        }
      }
    }
    return TestOperationResponse(
      testMetadata = TestMetadata(
        statusCode,
        errorMessage,
        lastRun = Instant.now()
      ),
      jsonOut
    )
  }

 private suspend fun invokeMfConnector(request: TestOperationRequest): RpcJsonResponse {
   // Missing properties default to empty strings, but port must parse as an Int below, so an empty
   // or non-numeric port makes toInt throw NumberFormatException, which testOperation reports as a
   // 500.
   val baseUrl = request.connectionProperties.getString("baseUrl", "").asHttp()
   val port = request.connectionProperties.getString("port", "")
   val uriMap = request.connectionProperties.getString("uriMap", "")
   val username = request.connectionProperties.getString("user", "")
   val password = request.connectionProperties.getString("password", "")
   val codePage = request.connectionProperties.getString("codePage", "")
   val mfCicsProperties = OLCicsProperties.ProjectCicsProperties(
     baseUrl = baseUrl,
     port = port.toInt(),
     codePage =codePage,
     uriMap = uriMap,
     user = username,
     password = password,
     authentication = OLCicsProperties.ProjectCicsProperties.CicsAuthenticationProperties(username, password,
       if (username.isNotBlank() && password.isNotBlank()) AuthenticationMethod.BASIC else AuthenticationMethod.NONE)
   )
   val mfCicsProviderOptions = MfCicsProviderOptions(
     vertx = vertx,
     dynamicFieldFunctionsRegistry = DynamicFieldFunctionsRegistry()
   )
   // A new factory and connection are built on every test call, and nothing is kept between calls.
   val mfCicsRpcConnectionFactory = mfCicsRpcConnectionFactory(mfCicsProperties, mfCicsProviderOptions)
   val mfCicsRpcConnection = mfCicsRpcConnectionFactory.getConnection()

   val rpcJsonRequest = RpcJsonRequest(
     operationDefinition = request.operationDefinition,
     body = request.jsonIn
   )

   // use closes the connection whether invoke returns or throws.
   return mfCicsRpcConnection.use { it.invoke(rpcJsonRequest) }
 }

  override suspend fun fetch(request: JsonObject): List<OperationDefinitionDescriptor> {
    // Every fetch gets its own randomly named temporary directory, so concurrent fetches do not
    // share files.
    val tempDir = Files.createTempDirectory(UUID.randomUUID().toString()).toString()
    val cobolSources = request.getJsonObject(Constants.COBOL_SOURCES_KEY, JsonObject())
      .mapTo(CobolSources::class.java)
    val executionPath = request.getString(Constants.EXECUTION_PATH_KEY)
    // Only the first element of addArgs is passed on; the result is null when options, addArgs or
    // its first element is absent (an empty addArgs too).
    val addArgs = request.getJsonObject("options")?.getJsonArray(Constants.ADD_ARGS)?.takeUnless { it.isEmpty }?.getString(0)
    // The translated sources returned here and the same tempDir are both passed to the parser
    // below.
    val translatedSources = copySourcesToDir(tempDir, cobolSources, executionPath, addArgs)
    // Falls back to DtConstants.DEFAULT_BASE_PACKAGE when the request has no basePackage.
    val basePackage = request.getString("basePackage", DtConstants.DEFAULT_BASE_PACKAGE)
    return CobolParserHelper.parseSources(basePackage, translatedSources, tempDir, BackendSolution.MF_RPC)
  }

  override suspend fun testConnection(request: JsonObject): TestConnectionResult {
    // Each check creates its own client, which the finally below closes whether sendAwait succeeds
    // or throws.
    val webClient = WebClient.create(vertx)
    val baseUrl = request.getString("baseUrl").asHttp()
    val port = request.getString("port")
    val uriMap = request.getString("uriMap", "")
    val uri = URI("${baseUrl}:$port/$uriMap")
    val httpRequest =  webClient.get(uri.port, uri.host, uri.path)
      .timeout(20_000)
    val username = request.getString("user", "")
    val password = request.getString("password", "")
    if(username.isNotEmpty() && password.isNotEmpty()) {
      httpRequest.basicAuthentication(username, password)
    }
    val result = try {
      httpRequest.sendAwait()
    } finally {
      webClient.close()
    }
    // Only status 200 counts as success, so any other code, other 2xx codes included, throws
    // TestConnectionException with the status code and message.
    return if(result.statusCode() == HttpResponseStatus.OK.code()) {
      TestConnectionResult()
    } else {
      throw TestConnectionException(result.statusCode(), result.statusMessage())
    }
  }

  /**
   * The help-annotated connection properties are mapped to JSON and tagged with the backend
   * solution under SdkPlugin.BACKEND_SOLUTION.
   */
  override fun getConnectionProperties(): JsonObject =
    JsonObject.mapFrom(connectionPropertiesWithHelpMessage())
      .put(SdkPlugin.BACKEND_SOLUTION, getBackendSolution())

  override fun getDependencies(): Set<Dependency> =
    setOf(
      Dependency(
        "org.obnelor.providers",
        "openlegacy-rpc-mf",
        "4.7.0-SNAPSHOT"
      )
    )

  /**
   * Canonical names of the connection and factory types that invokeMfConnector uses.
   */
  override fun getRuntimeClasses(): Set<String> =
    setOf(
      MfCicsRpcConnection::class.java.canonicalName,
      MfCicsRpcConnectionFactory::class.java.canonicalName
    )

  override fun getBackendSolution(): String =
    BackendSolution.MF_RPC.backendSolution

}
