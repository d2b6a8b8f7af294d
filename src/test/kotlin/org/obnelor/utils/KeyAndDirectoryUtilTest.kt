/*
 * Tests two helpers. KeyUtils.extractKeysMd5 hashes with MD5 a string built from dotted keys and
 * their values in a JsonObject. DirectoryUtil.getAllClass lists the classes found under packages.
 */
package org.obnelor.utils

import io.vertx.core.json.JsonObject
import org.apache.commons.codec.digest.DigestUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.obnelor.utils.mf.utils.MFConverterUtil

class KeyAndDirectoryUtilTest {

    @Test
    fun `hashes dotted keys and scans packages for classes`() {
        val json = JsonObject("""{"a":{"b":1},"c":"x"}""")
        // The hashed string is each key, a colon, its value and a semicolon, in the order given. A
        // path that does not resolve contributes null.
        assertEquals(DigestUtils.md5Hex("a.b:1;c:x;missing.d:null;"), KeyUtils.extractKeysMd5(listOf("a.b", "c", "missing.d"), json))

        val classes = DirectoryUtil.getAllClass(listOf("org.obnelor.utils"))
        assertTrue(classes.containsAll(listOf(CastUtil::class.java, MFConverterUtil::class.java, KeyAndDirectoryUtilTest::class.java)))
        // a package held in a jar beside text files
        assertTrue(DirectoryUtil.getAllClass(listOf("org.apache.commons.codec.language.bm")).contains(org.apache.commons.codec.language.bm.Lang::class.java))
    }
}
