package org.obnelor.core.rpc.actions

import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

/**
 * An action invoked on an RPC entity. Implementations are equal by class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
interface RpcAction : Serializable
