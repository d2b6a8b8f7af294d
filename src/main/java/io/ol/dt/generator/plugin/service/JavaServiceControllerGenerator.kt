/*
 * Generates one Java controller source file for each contract in a project descriptor by rendering
 * a FreeMarker template. For each contract, the public method derives the class name, the
 * controllers package and a sorted import set. It then hands them to process, which builds the
 * template context and renders it. The rendered text is wrapped in a ProjectFile whose path
 * mirrors the package.
 */
package io.ol.dt.generator.plugin.service

import io.ol.dt.core.extension.toPackagePath
import io.ol.dt.core.extension.toPath
import io.ol.dt.core.freemarker.FreemarkerService
import io.ol.dt.core.freemarker.GenerateResponse
import io.ol.dt.core.freemarker.service.FreemarkerServiceUtils
import io.ol.dt.core.model.ProjectFile
import io.ol.dt.core.model.generate.ClassModel
import io.ol.dt.core.model.generate.ContractDescriptor
import io.ol.dt.core.model.generate.ProjectDescriptor
import io.ol.dt.core.util.FreemarkerUtils
import mu.KotlinLogging

object JavaServiceControllerGenerator {

  private val log = KotlinLogging.logger {}

  private const val SERVICE_UTIL_TEMPLATE = "java-service-utils.ftl"
  private const val SERVICE_TEMPLATE = "java-service-controller.ftl"
  private const val TEMPLATES_DIR = "io/ol/dt/generator/plugin/freemarker"

  fun generateServiceController(projectDescriptor: ProjectDescriptor, classModels: Set<ClassModel>): List<ProjectFile> {
    return projectDescriptor.contracts.map { contract ->
      val serviceClassName = FreemarkerServiceUtils.toClassName(contract.name)
      // The same controllers package applies to every contract; only the class name varies between
      // files.
      val basePackage = "${projectDescriptor.basePackage}.controllers"

      // Sorting makes the import block come out in a stable order, whatever order the collector
      // returns.
      val imports = FreemarkerServiceUtils.collectControllerImports(projectDescriptor.basePackage, contract).toSortedSet()
      // classModels is passed whole to every contract's render, so the template can resolve any
      // model class.
      val response = process(serviceClassName, basePackage.toPackagePath(), contract, imports, classModels)

      val controller = ProjectFile(
        "src/main/java/${basePackage.toPath()}/${serviceClassName}Controller.java",
        response.data
      )
      // The lambda form means the ProjectFile is only turned into a string when debug logging is
      // on.
      log.debug { controller }
      controller
    }
  }

  private fun process(serviceClassName: String,
                      basePackage: String,
                      contract: ContractDescriptor,
                      imports: Set<String>,
                      classModels: Set<ClassModel>): GenerateResponse {

    // These keys are the variable names the template reads, so renaming one here breaks rendering.
    val context = mapOf(
      "contract" to contract,
      "serviceClassName" to serviceClassName,
      "utils" to FreemarkerUtils,
      "serviceUtils" to FreemarkerServiceUtils,
      "package" to basePackage,
      "imports" to imports,
      "classes" to classModels
    )

    // The shared utils template goes in alongside the main controller template.
    return FreemarkerService.generate(TEMPLATES_DIR, SERVICE_TEMPLATE, listOf(SERVICE_UTIL_TEMPLATE), context)
  }

}
