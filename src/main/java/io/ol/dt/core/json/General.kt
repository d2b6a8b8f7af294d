package io.ol.dt.core.json

import io.vertx.kotlin.core.json.json
import io.vertx.kotlin.core.json.obj

/*
 Commonly used json
 */
val jsonResultSuccess = json { obj("result" to "success") }
