/*
 * ScreenIdentification implementation with no state or members of its own.
 */
package org.obnelor.core.terminal.services

class SimpleScreenIdentification : ScreenIdentification
