/*
 * Field type markers for screen fields: general, user, error, menu entity, password and message
 * fields.
 */
package org.obnelor.core.model.field

interface ScreenFieldType : FieldType {
    class General : ScreenFieldType
    class UserField : ScreenFieldType
    class ErrorField : ScreenFieldType
    class MenuEntity : ScreenFieldType
    class PasswordField : ScreenFieldType
    class MessageField : ScreenFieldType
}
