package org.obnelor.impl.util

object LicenseBdUtil {

    /**
     * True when JUnit drives the current thread, i.e. a JUnit class is on its stack.
     */
    fun isJunitContext(): Boolean =
        Thread.currentThread().stackTrace.any { it.className.startsWith("org.junit.") }
}
