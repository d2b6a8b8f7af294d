/*
 * Value kinds of a method field: scalar types, plus STRUCTURE and COLLECTION containers.
 */
package io.ol.core.model.method

enum class MethodFieldType {
  STRING,
  INTEGER,
  DATE,
  LONG,
  DOUBLE,
  BOOLEAN,
  STRUCTURE,
  COLLECTION
}
