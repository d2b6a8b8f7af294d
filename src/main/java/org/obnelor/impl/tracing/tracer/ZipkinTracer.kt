/*
 * Records each traced call as a Brave span. trace starts and scopes the span, then stores both in
 * the context's map under "span" and "spanInScope". The completion and failure handlers read them
 * back from that map, so these keys must match on both sides.
 */
package org.obnelor.impl.tracing.tracer

import brave.Span
import brave.Tracer.SpanInScope
import brave.Tracer as BraveTracer
import io.ol.core.tracing.context.TracingContext
import io.ol.core.tracing.context.TracingOptions

class ZipkinTracer(private val braveTracer: BraveTracer) : Tracer {

    override fun trace(tracingOptions: TracingOptions): TracingContext {

        // Brave's nextSpan makes a child of the span currently in scope, or starts a new trace
        // when none is.
        val span = braveTracer.nextSpan().name(tracingOptions.spanName).start()
        // The span stays in scope from here until complete or fail closes the scope (traceAwait
        // closes it at once, as its block may suspend).
        val spanInScope: SpanInScope = braveTracer.withSpanInScope(span)

        val tracingContext = TracingContext(
                handleMethodCompletion = { context ->

                    val (
                            _, _, _,
                            tracingDataMap, _
                    ) = context

                    val methodCompletedSpan = tracingDataMap["span"] as Span?
                    val methodSpanInScope = tracingDataMap["spanInScope"] as SpanInScope?

                    methodCompletedSpan?.finish()
                    methodSpanInScope?.close()

                },
                handleMethodFailure = { context ->

                    val (
                            _, _, _,
                            tracingDataMap, thrown
                    ) = context

                    val failedSpan = tracingDataMap["span"] as Span?
                    val methodSpanInScope = tracingDataMap["spanInScope"] as SpanInScope?

                    failedSpan?.let {
                        // A message-less exception is tagged with an empty string.
                        it.tag("error", thrown!!.message ?: "")
                        // This keeps the tag short by taking at most five frames.
                        it.tag("stackTrace", firstFiveStackTraceLines(thrown.stackTrace))
                        it.finish()
                        // The scope is closed here only when a span was found in the map.
                        methodSpanInScope?.close()
                    }
                },
                options = tracingOptions
        )

        // traceAwait removes "spanInScope" before its block runs, so its handlers find no scope to
        // close.
        tracingContext.context["span"] = span
        tracingContext.context["spanInScope"] = spanInScope

        return tracingContext
    }

    private fun firstFiveStackTraceLines(stackTraceElements: Array<StackTraceElement>): String {
        // This caps the count at five. For example, 3 frames give 3 and 8 frames give 5; the
        // frames are joined with no separator.
        val numberOfIterations = if (stackTraceElements.size < 5) stackTraceElements.size else 5
        val stringBuilder = StringBuilder()
        for (i in 0 until numberOfIterations) {
            stringBuilder.append(stackTraceElements[i])
        }
        return stringBuilder.toString()
    }

}
