/*
 * Usage logger contract that returns futures of usage counters for each logged call or error, with
 * helpers that format key lists and encode request objects as JSON using Vert.x.
 */
package org.obnelor.core.log;

import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.concurrent.Future;

import org.jetbrains.annotations.Nullable;

public interface ApiUsageLogger extends ApiLogger {

	Future<UsageCounters> log(String resource, String path, Object request, String domain, List<Object> keys, Long duration,
			String user);

	Future<UsageCounters> error(Exception exception, String path, @Nullable String domain, @Nullable String user,
			@Nullable Object request);

	/**
	 * Builds a parenthesised, comma-separated list from each key's toString, so keys 7 and "a"
	 * give (7,a); a null or empty list returns null instead of ().
	 */
	default String getKeys(List<Object> keys) {
		if (keys == null || keys.isEmpty()) {
			return null;
		}
		boolean firstParam = true;
		StringBuilder stringBuilder = new StringBuilder("(");
		for (Object key : keys) {
			if (!firstParam) {
				stringBuilder.append(",");
			}
			stringBuilder.append(key.toString());
			if (firstParam) {
				firstParam = false;
			}
		}
		stringBuilder.append(")");
		return stringBuilder.toString();
	}

	/**
	 * Null input returns null rather than the string null, and a JsonObject is encoded directly
	 * instead of going through Json.encode.
	 */
	default String toJson(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof JsonObject) {
			return ((JsonObject) obj).encode();
		}
		return Json.encode(obj);
	}

}
