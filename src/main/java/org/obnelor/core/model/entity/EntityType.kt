/*
 * The kinds an entity can be: general, login, menu or lookup.
 */
package org.obnelor.core.model.entity

enum class EntityType {
    General, Login, Menu, Lookup
}
