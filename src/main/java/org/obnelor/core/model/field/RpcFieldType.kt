/*
 * Field type markers for RPC fields: General and NonStructural.
 */
package org.obnelor.core.model.field

interface RpcFieldType : FieldType {
    class General : RpcFieldType
    class NonStructural : RpcFieldType
}
