/*
 * Generates one Java service implementation file for each contract in a project descriptor, using
 * a FreeMarker template. For each contract, the public method derives the class name and a
 * per-service package. It collects imports from the contract's modules and the runtime class map,
 * then calls process to render the template. Unlike the controller generator, the runtime class
 * map is also passed into the template context, so the template can look up runtime classes
 * directly.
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

object JavaServiceImplGenerator {

  private val log = KotlinLogging.logger {}

  private const val SERVICE_UTIL_TEMPLATE = "java-service-utils.ftl"
  private const val SERVICE_TEMPLATE = "java-service-impl.ftl"
  private const val TEMPLATES_DIR = "io/ol/dt/generator/plugin/freemarker"

  @Suppress("TooGenericExceptionThrown")
  fun generateServiceImpl(projectDescriptor: ProjectDescriptor,
                          rtClasses: Map<String, Set<String>>,
                          classModels: Set<ClassModel>
  ): List<ProjectFile> {
    return projectDescriptor.contracts.map { contract ->
      val serviceClassName = FreemarkerServiceUtils.toClassName(contract.name)
      // The package is built from the base package, a services segment and the lowercased class
      // name, so each service gets its own package. For example, class name Order gives a final
      // segment order. The same string is then converted with toPackagePath for the package
      // declaration and with toPath for the output location.
      val basePackage = "${projectDescriptor.basePackage}/services/${serviceClassName.toLowerCase()}"

      // The collector receives the modules and the runtime class map, not the whole contract, and
      // the result is sorted for a stable order.
      val imports = FreemarkerServiceUtils.collectServiceImports(
        projectDescriptor.basePackage, contract.modules, rtClasses
      ).toSortedSet()
      val response = process(
        serviceClassName, basePackage.toPackagePath(), contract, imports, classModels, rtClasses
      )

      val serviceImpl = ProjectFile(
        "src/main/java/${basePackage.toPath()}/${serviceClassName}ServiceImpl.java",
        response.data
      )
      // Only the rendered text is logged, not the ProjectFile, and only when debug is enabled.
      log.debug { serviceImpl.data }
      serviceImpl
    }
  }

  private fun process(serviceClassName: String,
                      basePackage: String,
                      contract: ContractDescriptor,
                      imports: Set<String>,
                      classModels: Set<ClassModel>,
                      runtimeClasses: Map<String, Set<String>>
  ): GenerateResponse {

    // runtimeClasses is the extra key compared with the controller context; the template expects
    // it under exactly this name.
    val context = mapOf(
      "contract" to contract,
      "serviceClassName" to serviceClassName,
      "utils" to FreemarkerUtils,
      "serviceUtils" to FreemarkerServiceUtils,
      "package" to basePackage,
      "imports" to imports,
      "classes" to classModels,
      "runtimeClasses" to runtimeClasses
    )

    return FreemarkerService.generate(TEMPLATES_DIR, SERVICE_TEMPLATE, listOf(SERVICE_UTIL_TEMPLATE), context)
  }
}
