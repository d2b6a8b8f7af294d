/*
 * Generates one Java model source file for every class model held by each method class. The models
 * from all method classes are flattened into a single list. Each model is rendered separately with
 * its own imports and the method name it belongs to.
 */
package io.ol.dt.generator.plugin.service

import io.ol.dt.core.extension.toPath
import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.freemarker.GenerateResponse
import io.ol.dt.core.freemarker.service.FreemarkerServiceUtils
import io.ol.dt.core.model.ProjectFile
import io.ol.dt.core.model.generate.ClassModel
import io.ol.dt.core.model.generate.MethodClassModel
import mu.KotlinLogging

object JavaServiceModelGenerator {

  private val log = KotlinLogging.logger {}

  private const val SERVICE_UTIL_TEMPLATE = "java-service-utils.ftl"
  private const val SERVICE_TEMPLATE = "java-service-model.ftl"
  private const val TEMPLATES_DIR = "io/ol/dt/generator/plugin/freemarker"

  @Suppress("TooGenericExceptionThrown")
  fun generateServiceModel(
    methodClasses: Set<MethodClassModel>
  ): List<ProjectFile> {
    // flatMap merges the per-method lists, so two method classes with 3 and 2 models yield 5
    // files.
    return methodClasses.flatMap { methodClassModel ->
      methodClassModel.classModels.map { classModel ->
        val imports = FreemarkerServiceUtils.collectModelImports(classModel)
        val response = process(methodClassModel.methodName, classModel, imports)

        val model = ProjectFile(
          "src/main/java/${classModel.basePackage.toPath()}/${classModel.name}.java",
          response.data
        )
        log.debug { model.data }
        model
      }
    }
  }

  /**
   * Unlike the other generators, the context carries no utils or class set, only the method name,
   * the model, its imports and the service utilities.
   */
  private fun process(
    methodName: String,
    model: ClassModel,
    imports: Set<String>
  ): GenerateResponse =
    FreemarkerService.generate(
      TEMPLATES_DIR,
      SERVICE_TEMPLATE,
      listOf(SERVICE_UTIL_TEMPLATE),
      mapOf("methodName" to methodName, "model" to model, "imports" to imports, "serviceUtils" to FreemarkerServiceUtils)
    )
}
