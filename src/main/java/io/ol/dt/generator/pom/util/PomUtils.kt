/*
 * Offers a shared one-element dependency set naming the Spring Boot WebFlux starter.
 */
package io.ol.dt.generator.pom.util

import io.ol.dt.core.model.Dependency

object PomUtils {

    val springWebFluxDependencies = setOf(
        Dependency(groupId = "org.springframework.boot", artifactId = "spring-boot-starter-webflux"),
    )

}
