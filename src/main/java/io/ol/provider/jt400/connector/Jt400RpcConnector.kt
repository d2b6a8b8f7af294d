/*
 * Runs an IBM i program or service program procedure over JT400 for one RPC request.
 * prepareRpcData creates an input holder with empty parameter and body lists, and send turns the
 * request list into the call's ProgramParameter array. On success send returns status 200 with
 * those same parameter objects as the response. On failure it logs the server job log and throws
 * RpcInvocationException built from the call's messages. Parameter buffers go to InternalDebug
 * before and after the run, and close hands the AS400 object back to the shared pool.
 */
package io.ol.provider.jt400.connector

import com.ibm.as400.access.AS400
import com.ibm.as400.access.AS400ConnectionPool
import com.ibm.as400.access.AS400Message
import com.ibm.as400.access.ProgramCall
import com.ibm.as400.access.ProgramParameter
import com.ibm.as400.access.ServiceProgramCall
import io.ol.core.rpc.connector.RpcConnector
import io.ol.core.rpc.connector.RpcSendResult
import io.ol.core.rpc.serialize.RpcSerializeRequest
import io.ol.core.tracing.TracingExecutor
import io.ol.impl.common.debug.InternalDebug
import io.ol.impl.common.debug.InternalDebugType
import io.ol.provider.jt400.properties.OLJt400Properties
import io.ol.provider.jt400.serialize.Jt400InputRpcData
import io.ol.provider.jt400.serialize.Jt400OutputRpcData
import io.ol.provider.jt400.serialize.Jt400RpcDeserializer
import io.ol.provider.jt400.serialize.Jt400RpcSerializer
import mu.KLogging
import org.obnelor.core.rpc.RpcInvocationException
import org.obnelor.utils.timeOrder
import java.util.Enumeration

class Jt400RpcConnector(
    override val serializer: Jt400RpcSerializer,
    override val deserializer: Jt400RpcDeserializer,
    val sdkProperties: OLJt400Properties.ProjectJt400Properties,
    val as400: AS400,
    val pool: AS400ConnectionPool,
    override val tracingExecutor: TracingExecutor,
    val internalDebug: InternalDebug
) : RpcConnector<Jt400InputRpcData, Jt400OutputRpcData> {

    /**
     * Both lists start empty; the request list later becomes the host call's parameter array, and
     * both lists are returned as-is in the output data.
     */
    override fun prepareRpcData(request: RpcSerializeRequest): Jt400InputRpcData =
        Jt400InputRpcData(
            request = mutableListOf(),
            operationDefinition = request.operationDefinition,
            body = mutableListOf()
        )

    override suspend fun send(
        rpcData: Jt400InputRpcData,
        timeout: Long
    ): RpcSendResult<Jt400OutputRpcData> {

        val headers = rpcData.headers
        // The array is copied from the list here, so any parameter added to request after this
        // point is not passed to the host.
        val programParameters = rpcData.request.toTypedArray()

        val path = rpcData.operationDefinition.path
        // A procedure header means the call targets a procedure inside the service program at
        // path; without it, path names a program that is called directly.
        val programCall =
            if (headers.contains("procedure")) {
                ServiceProgramCall(as400, path, headers["procedure"], programParameters)
            } else {
                ProgramCall(as400, path, programParameters)
            }
        // Math.toIntExact throws ArithmeticException if the chosen timeout does not fit in an Int.
        programCall.setTimeOut(Math.toIntExact(timeOrder(timeout, sdkProperties.timeout)))

        // The start time also serves as the debug correlation id, which pairs the input dump and
        // output dump of the same call.
        val time = System.currentTimeMillis()

        handleInternalDebug(rpcData.request, time.toString(), true)
        if (programCall.run()) {
            logger.debug { "Host execution time: ${System.currentTimeMillis() - time}" }
            handleInternalDebug(rpcData.request, time.toString(), false)
            // The response reuses the request's ProgramParameter list, because JT400 writes the
            // returned data into those same parameter objects.
            return RpcSendResult(
                statusCode = 200,
                body = Jt400OutputRpcData(body = rpcData.body, response = rpcData.request)
            )
        } else {
            // Server job log entries are only logged; the exception text comes from the call's own
            // message list.
            val serverJob = programCall.serverJob
            val jobLog = serverJob.jobLog
            val jobMessages = jobLog.messages as Enumeration<AS400Message>
            while (jobMessages.hasMoreElements()) {
                val jobMsg = jobMessages.nextElement()
                logger.error { "${jobMsg.id} - ${jobMsg.text}" }
            }

            val messages = programCall.messageList
            val exceptionString = StringBuilder()
            for (msg in messages) {
                // Each entry gets four leading spaces and no separator, so messages A and B give "
                // A.id - A.text    B.id - B.text".
                exceptionString.append("    " + msg.id + " - " + msg.text)
            }

            throw RpcInvocationException(exceptionString.toString())
        }
    }

    /**
     * Host services are disconnected before the AS400 object goes back to the pool it was borrowed
     * from.
     */
    override fun close() {
        as400.disconnectAllServices()
        pool.returnConnectionToPool(as400)
    }

    override fun isConnected(): Boolean = as400.isConnected

    /**
     * Does nothing when debugging is off; otherwise parameter i is reported under the name
     * as400-i, with its input buffer on the pre-call pass and its output buffer on the post-call
     * pass.
     */
    private fun handleInternalDebug(
        programParameters: List<ProgramParameter>,
        correlationId: String,
        isInput: Boolean
    ) {
        if (internalDebug.type != InternalDebugType.NONE) {
            val size = programParameters.size
            for (i in 0 until size) {
                val programParameter = programParameters[i]
                if (isInput && programParameter.inputData != null) {
                    val buffer = programParameter.inputData
                    internalDebug.handleRequest(buffer, "as400-$i", correlationId)
                } else if (programParameter.outputData != null) {
                    val buffer = programParameter.outputData
                    internalDebug.handleResponse(buffer, "as400-$i", correlationId)
                }
            }
        }
    }

    companion object : KLogging()
}
