/*
 * Renders one module's configuration properties as a YAML snippet nested under keys derived from
 * the module's backend and name. The backend identifier becomes a short section key, and the name
 * becomes a Java field name. The properties are wrapped in a nested JSON object, re-read by
 * Jackson and written out as YAML beneath a comment header. Both mappers are created once and
 * reused by every call.
 */
package io.ol.dt.generator.yaml.util

import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper

import io.ol.dt.generator.yaml.model.ModuleConfigMetadata
import io.vertx.kotlin.core.json.json
import io.vertx.kotlin.core.json.obj

import org.obnelor.core.definitions.BackendSolution
import org.obnelor.core.utils.StringUtil

object YamlUtils {

    private val objectMapper = ObjectMapper()
    /**
     * The YAML output omits the leading "---" document marker and leaves strings unquoted unless
     * quoting is required.
     */
    private val yamlMapper = YAMLMapper().apply {
        disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER)
        enable(YAMLGenerator.Feature.MINIMIZE_QUOTES)
        enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
    }

    fun printModuleProperties(moduleMetadata: ModuleConfigMetadata): String {
        val orchestrationKey = StringUtil.toJavaFieldName(moduleMetadata.name)
        // Nesting is ol, then the backend key, then project, then the module key, then the
        // properties; for example, an MQ module yields ol.mq.project.<key>.
        val propertiesAsJson = json { obj("ol" to obj(getYamlKey(moduleMetadata.backend) to obj("project" to obj(orchestrationKey to moduleMetadata.properties)))) }
        // The Vert.x JSON is encoded and re-parsed into a Jackson tree so the YAML mapper can
        // serialize it, and trimMargin strips the indentation up to each '|'.
        return """
      |# ${orchestrationKey}
      |
      |${yamlMapper.writeValueAsString(objectMapper.readTree(propertiesAsJson.encode()))}
    """.trimMargin()
    }

    private fun getYamlKey(backendSolution: String): String {
        // Backends not listed fall into "other", REST and XML share "rest", and both Tuxedo
        // variants share "tuxedo".
        return when (backendSolution) {
            BackendSolution.AS400_SCREENS.backendSolution -> "tn5250"
            BackendSolution.MF_SCREENS.backendSolution -> "h3270"
            BackendSolution.MF_CTG.backendSolution -> "ctg"
            BackendSolution.IMS_RPC.backendSolution -> "ims"
            BackendSolution.MQ.backendSolution -> "mq"
            BackendSolution.ODATA.backendSolution -> "odata"
            BackendSolution.TEMENOS.backendSolution -> "temenos"
            BackendSolution.GRAPH_TALK.backendSolution -> "gt"
            BackendSolution.AS400_RPC.backendSolution -> "jt400"
            BackendSolution.REST.backendSolution -> "rest"
            BackendSolution.XML.backendSolution -> "rest"
            BackendSolution.SAP.backendSolution -> "sap"
            BackendSolution.MF_RPC.backendSolution -> "cics"
            BackendSolution.STORED_PROCEDURES.backendSolution -> "storedproc"
            BackendSolution.WEB_SERVICES.backendSolution -> "url"
            BackendSolution.TUXEDO_JOLT.backendSolution -> "tuxedo"
            BackendSolution.TUXEDO_JCA.backendSolution -> "tuxedo"
            BackendSolution.JDBC.backendSolution -> ""
            else -> "other"
        }
    }

}
