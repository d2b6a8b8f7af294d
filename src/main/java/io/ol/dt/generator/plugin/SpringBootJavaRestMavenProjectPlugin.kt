/*
 * Builds every file of a generated Spring Boot REST project that uses Java and Maven, answering
 * project creation requests as a registered project plugin. The generate method turns one request
 * into a project descriptor and service class models, and merges the output of several generators
 * into a single ProjectFiles. It asks each module's connector, over the Vert.x event bus, for
 * runtime classes and Maven dependencies. The runtime classes go to the service implementation
 * generator, and the dependencies go into the POM.
 */
package io.ol.dt.generator.plugin

import io.ol.core.rpc.project.ModuleMetadata
import io.ol.core.rpc.project.ProjectMetadata
import io.ol.dt.core.codec.genericDeliveryOptions
import io.ol.dt.core.model.BuildTool
import io.ol.dt.core.model.Dependency
import io.ol.dt.core.model.Endpoint
import io.ol.dt.core.model.Framework
import io.ol.dt.core.model.Language
import io.ol.dt.core.model.ProjectFile
import io.ol.dt.core.model.ProjectFiles
import io.ol.dt.core.model.Solution
import io.ol.dt.core.model.generate.ProjectDescriptor
import io.ol.dt.core.model.operation.OperationDefinitionDescriptor
import io.ol.dt.core.plugin.project.AbstractProjectPluginVerticle
import io.ol.dt.core.plugin.project.ProjectRegistryEntry
import io.ol.dt.core.plugin.project.model.CreateProjectRequest
import io.ol.dt.core.plugin.sdk.SdkPlugin
import io.ol.dt.core.util.GeneratorUtils
import io.ol.dt.core.util.RegistryAddressUtils
import io.ol.dt.generator.gitignore.GitIgnoreGenerator
import io.ol.dt.generator.java.additional.SpringMainClassGenerator
import io.ol.dt.generator.java.operation.RpcOperationGenerator
import io.ol.dt.generator.plugin.service.JavaServiceControllerGenerator
import io.ol.dt.generator.plugin.service.JavaServiceImplGenerator
import io.ol.dt.generator.plugin.service.JavaServiceModelGenerator
import io.ol.dt.generator.pom.PomGenerator
import io.ol.dt.generator.pom.model.PomDescriptor
import io.ol.dt.generator.pom.util.PomUtils
import io.ol.dt.generator.yaml.RestApiYamlGenerator
import io.ol.dt.generator.yaml.model.ModuleConfigMetadata
import io.ol.dt.generator.yaml.model.ProjectYamlDescriptor
import io.vertx.kotlin.core.eventbus.requestAwait
import io.vertx.kotlin.core.json.jsonObjectOf

/**
 * The default registry entry ties this plugin to the SPRINGBOOT, JAVA, REST and MAVEN solution at
 * VERSION.
 */
class SpringBootJavaRestMavenProjectPlugin(
  override val entry: ProjectRegistryEntry = ProjectRegistryEntry(
    solution = Solution(
      Framework.SPRINGBOOT,
      Language.JAVA,
      Endpoint.REST,
      BuildTool.MAVEN
    ),
    version = VERSION
  )
): AbstractProjectPluginVerticle() {

  companion object{
    const val VERSION = "1.3.0"
  }

  /**
   * Generate files for REST spring boot project
   * @param createProjectRequest CreateProjectRequest - project creation request
   * @return ProjectFiles
   */
  override suspend fun generate(createProjectRequest: CreateProjectRequest): ProjectFiles {
    // This makes one awaited event-bus request per module before any file is generated, so a
    // failed connector request stops generation here.
    val modulesRtClasses = getModulesRuntimeClasses(createProjectRequest.projectMetadata.modules)
    val projectDescriptor = ProjectDescriptor.build(createProjectRequest)
    val methodClassModels = GeneratorUtils.getServiceClassModels(projectDescriptor)
    // Every method's class models are merged into one set, so equal models shared by several
    // methods are generated once. The model generator still gets the per-method list.
    val serviceClassModels = methodClassModels.flatMapTo(mutableSetOf()){it.classModels}
    // Each step yields a file or a set of files, and the plus operators join them into one set, so
    // equal files from different generators collapse into one.
    return ProjectFiles(
      // 1. Generate Java domain
      generateEntitiesAndOperations(createProjectRequest) +
          // 2. Generate Yaml files
          generateYaml(createProjectRequest) +
          // 3. Generate POM file
          generatePom(createProjectRequest) +
          // 4. Generate .gitignore
          GitIgnoreGenerator.generateGitIgnore() +
          // 5. Generate Spring main class
          SpringMainClassGenerator.generateSpringMain(createProjectRequest.projectMetadata.name,
                                                          createProjectRequest.basePackage) +
          // 6. Generate Service Controller
          JavaServiceControllerGenerator.generateServiceController(
            projectDescriptor,
            serviceClassModels
          ) +
          // 7. Generate Service Impl
          JavaServiceImplGenerator.generateServiceImpl(
            projectDescriptor,
            modulesRtClasses,
            serviceClassModels
          ) +
          // 8. Generate Model classes
          JavaServiceModelGenerator.generateServiceModel(
            methodClassModels
          )
    )
  }

  private fun generateEntitiesAndOperations(createProjectRequest: CreateProjectRequest): Set<ProjectFile> {
    // Operations from all modules are pooled into a set first, so an equal operation in two
    // modules is generated once. No modules or no operations gives an empty set.
    return createProjectRequest.projectMetadata.modules.flatMapTo(mutableSetOf()) { module ->
      module.operations
    }.flatMapTo(mutableSetOf()){ operation ->
      val operationDescriptor = OperationDefinitionDescriptor(
        operation.definition,
        emptyList(),
        createProjectRequest.basePackage
      )
      // The entities, the operation and the operation definition for one operation are joined
      // here, so each operation adds all three kinds of files.
      RpcOperationGenerator.generateEntities(operationDescriptor) +
          RpcOperationGenerator.generateOperation(operationDescriptor) +
          RpcOperationGenerator.generateOperationDefinition(operationDescriptor)
    }
  }
  
  private fun generateYaml(createProjectRequest: CreateProjectRequest): ProjectFile{
    // The request's base package is passed under the key base-packages and added to every module's
    // connection properties in the YAML.
    val props = with(createProjectRequest) { "base-packages" to basePackage }
    return RestApiYamlGenerator.generateYamlFile(ProjectYamlDescriptor(
      licenseKey = createProjectRequest.licenseKey,
      modulesMetadata = createProjectRequest.projectMetadata.modules.mapTo(mutableSetOf()) { module ->
        ModuleConfigMetadata(
          module.name,
          module.type,
          module.connectionProperties + props
        )
      }
    ))
  }
  
  /**
   * This is suspend because collecting the POM dependencies waits on event-bus replies from the
   * connectors.
   */
  private suspend fun generatePom(createProjectRequest: CreateProjectRequest): ProjectFile {
    return PomGenerator.generatePomFile(
      PomDescriptor(
        openLegacyVersion = createProjectRequest.openLegacyVersion,
        name = createProjectRequest.projectMetadata.name,
        dependencies = aggregateDependencies(createProjectRequest.projectMetadata)
      )
    )
  }

  // Functions to collect dependencies

  private suspend fun aggregateDependencies(projectMetadata: ProjectMetadata): Set<Dependency>{
    // Spring WebFlux dependencies are always added to whatever the connectors report, even when
    // there are no modules.
    return getModulesDependencies(projectMetadata.modules) + PomUtils.springWebFluxDependencies
  }

  private suspend fun getModulesDependencies(modules: Set<ModuleMetadata>): Set<Dependency>{
    // The fold handles modules one after another and waits for each reply, and the shared set
    // drops dependencies that several connectors report.
    return modules.fold(mutableSetOf()){ acc, module ->
      val connectorAddress = RegistryAddressUtils.buildAddress(
        module.config.connectorName,
        SdkPlugin.SDK_ADDRESS,
        module.config.connectorVersion
      )
      // The action header chooses the connector operation, and the JSON body is empty.
      val deliveryOptions = genericDeliveryOptions().addHeader(
        "action", SdkPlugin.Actions.GET_DEPENDENCIES.name
      )
      // requestAwait suspends until the connector replies; a failure or timeout throws out of this
      // method.
      val response = vertx.eventBus().requestAwait<Set<Dependency>>(connectorAddress, jsonObjectOf(), deliveryOptions)
      acc.addAll(response.body())
      acc
    }
  }

  private suspend fun getModulesRuntimeClasses(modules: Set<ModuleMetadata>): Map<String, Set<String>>{
    // Results are keyed by module name, so if two modules share a name, the later one's classes
    // replace the earlier one's.
    return modules.associateTo(mutableMapOf()){ module ->
      val connectorAddress = RegistryAddressUtils.buildAddress(
        module.config.connectorName,
        SdkPlugin.SDK_ADDRESS,
        module.config.connectorVersion
      )
      // This uses the same connector address as for dependencies, but the header asks for
      // GET_RUNTIME_CLASSES.
      val deliveryOptions = genericDeliveryOptions().addHeader(
        "action", SdkPlugin.Actions.GET_RUNTIME_CLASSES.name
      )
      val response = vertx.eventBus().requestAwait<Set<String>>(connectorAddress, jsonObjectOf(), deliveryOptions)
      module.name to response.body()
    }
  }

}
