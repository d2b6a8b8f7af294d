/*
 * The instance name defaults to the last dotted segment with its first letter in lowercase, so
 * "a.b.FooService" gives "fooService".
 */
package io.ol.dt.core.model.generate

data class ServiceModel(val qualifiedName: String, val instanceName: String = qualifiedName.substringAfterLast(".").decapitalize())
