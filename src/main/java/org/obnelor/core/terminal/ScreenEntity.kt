package org.obnelor.core.terminal

/**
 * Implemented by screen entity classes; NONE marks "no target entity".
 */
interface ScreenEntity {
    class NONE : ScreenEntity
}
