/*
 * Field type marker for SQL fields; OutputParam marks an output parameter.
 */
package org.obnelor.core

import org.obnelor.core.model.field.FieldType

interface SqlFieldType : FieldType {
    class OutputParam : SqlFieldType
}
