package org.obnelor.core.modules.login

import org.obnelor.core.model.field.FieldType
import org.obnelor.core.modules.SessionModule

/**
 * Login session module; its field types mark the user, password and error fields of a login screen.
 */
interface Login : SessionModule {
    class UserField : FieldType
    class PasswordField : FieldType
    class ErrorField : FieldType
}
