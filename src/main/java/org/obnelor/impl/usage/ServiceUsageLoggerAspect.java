/*
 * Wraps each method annotated with ServiceMethod and times the call. It then sends the usage
 * logger the service name, elapsed milliseconds, arguments, result and declaring type. On an
 * exception it reports the exception and rethrows it.
 */
package org.obnelor.impl.usage;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.obnelor.core.annotations.services.ServiceMethod;
import org.obnelor.core.log.ServiceUsageLogger;

/**
 * Tells the service usage logger of every call of a @ServiceMethod: its name, duration, input and result, or its
 * failure.
 */
@Aspect
public class ServiceUsageLoggerAspect {

	private final ServiceUsageLogger serviceUsageLogger;

	public ServiceUsageLoggerAspect(ServiceUsageLogger serviceUsageLogger) {
		this.serviceUsageLogger = serviceUsageLogger;
	}

	@Around("@annotation(serviceMethod)")
	public Object logUsage(ProceedingJoinPoint joinPoint, ServiceMethod serviceMethod) throws Throwable {
		// An empty annotation name falls back to the Java method name.
		String serviceName = serviceMethod.name().isEmpty() ? joinPoint.getSignature().getName() : serviceMethod.name();
		long started = System.currentTimeMillis();
		try {
			Object result = joinPoint.proceed();
			// One argument is logged as itself, and any other count as the whole array.
			serviceUsageLogger.log(serviceName, System.currentTimeMillis() - started, null,
					joinPoint.getArgs().length == 1 ? joinPoint.getArgs()[0] : joinPoint.getArgs(), result,
					joinPoint.getSignature().getDeclaringTypeName());
			return result;
		} catch (Exception e) {
			// Errors escape this catch and are not reported.
			serviceUsageLogger.error(e, serviceName, null);
			throw e;
		}
	}
}
