package org.obnelor.core.terminal

/**
 * Which attribute of a terminal field a definition binds to.
 */
enum class FieldAttributeType {
    Value, Editable, Visible, Color
}
