/*
 * Deploys DtEngineMainVerticle on a given Vert.x instance, or on a new one it creates with the
 * SLF4J logger property set. initialized completes or fails with that deployment.
 */
package io.ol.dt.engine.launcher

import io.ol.dt.engine.DtEngineMainVerticle
import io.vertx.core.DeploymentOptions
import io.vertx.core.Future
import io.vertx.core.Vertx
import io.vertx.core.VertxOptions
import io.vertx.core.logging.SLF4JLogDelegateFactory

class Launcher(
    vertx: Vertx? = null,
    vertxOptions: VertxOptions? = null,
    deploymentOptions: DeploymentOptions? = null
) {

    /**
     * The logging property is set only when this creates its own instance, and before Vertx.vertx
     * is called.
     */
    val vertx = vertx ?: run {
        initDefaultSystemProperties()
        Vertx.vertx(vertxOptions ?: VertxOptions())
    }

    val initialized: Future<Unit> = Future.future { promise ->
        val options = deploymentOptions ?: DeploymentOptions()
        this.vertx.deployVerticle(DtEngineMainVerticle(), options) { res ->
            if (res.succeeded()) promise.complete()
            else promise.fail(res.cause())
        }
    }

    companion object {
        fun initDefaultSystemProperties() {
            System.setProperty("vertx.logger-delegate-factory-class-name", SLF4JLogDelegateFactory::class.java.name)
        }
    }
}
