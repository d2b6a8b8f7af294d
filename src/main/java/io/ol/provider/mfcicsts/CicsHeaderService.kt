/*
 * Builds the fixed-layout binary header sent ahead of CICS requests. The constructor reads
 * protocol version, message level and fill byte from the project properties, and the version picks
 * the header length. compose then fills a space-padded buffer with single-byte control fields and
 * uses fill to encode and place each text field at its fixed offset.
 */
package io.ol.provider.mfcicsts

import io.ol.provider.mfcicsts.properties.CicsActions
import io.ol.provider.mfcicsts.properties.CicsProperties

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.MessageFormat

import org.obnelor.core.exceptions.OpenLegacyProviderException

class CicsHeaderService(projectCicsProperties: CicsProperties) {
    var headerSize = 188
    val transactionStart = 4
    val programStart = 8
    val tokenStart = 18
    val backUriMapStart = 54
    val hostStart = 64
    val listenerPortStart = 80
    val pathStart = 88
    val codePage: String? = "CP037"
    val backUri: String? = ""
    val protocolVersion: Byte
    val msgLevel: Int
    val space: Byte

    init {
        protocolVersion = projectCicsProperties.protocolVersion
        msgLevel = projectCicsProperties.msgLevel.toInt()
        space = projectCicsProperties.spaceChar
        // Version 2 gets the short 62-byte header; every other version keeps 188.
        headerSize = if (protocolVersion == 2.toByte()) 62 else 188
    }

    /**
     * Leaves the buffer untouched when field is null, so the slot keeps the fill byte. A value
     * longer than maxlen, measured in encoded bytes, raises an error. A shorter value is copied
     * from start with the rest left padded, e.g. program "PGM1" fills 8..11 and 12..15 stay as the
     * fill byte.
     */
    private fun fill(field: String?, result: ByteArray, start: Int, maxlen: Int, fieldName: String) {
        if (field != null) {
            val bytes: ByteArray = try {
                if (codePage.isNullOrEmpty()) {
                    field.toByteArray()
                } else {
                    field.toByteArray(Charset.forName(codePage))
                }
            } catch (e: UnsupportedEncodingException) {
                throw OpenLegacyProviderException(MessageFormat.format("CICS header properties ({0}) are not defined correctly", fieldName))
            }
            if (bytes.size > maxlen) {
                throw OpenLegacyProviderException(MessageFormat.format("CICS header properties ({0}) are not defined correctly", fieldName))
            }
            System.arraycopy(bytes, 0, result, start, bytes.size)
        }
    }

    fun compose(function: CicsActions, transaction: String?, program: String?, option: Byte, token: String?): ByteArray {
        val result = ByteArray(headerSize)
        // Pre-filling with the space byte pads every text field that fill writes short or skips.
        result.fill(space)
        result[0] = 0
        result[1] = protocolVersion // protocol version
        result[2] = msgLevel.toByte() // message level
        result[3] = function.getValue()
        result[16] = 0
        result[17] = option

        // transaction code, at most 4 bytes
        fill(transaction, result, transactionStart, 4, "transaction code")
        // program name, at most 10 bytes
        fill(program, result, programStart, 10, "program name")
        // transaction token, at most 36 bytes
        fill(token, result, tokenStart, 36, "transaction token")
        // back URI map, at most 8 bytes
        fill(backUri, result, backUriMapStart, 8, "Uri map")
        // Only version 3 writes the host, port and path block. An empty host writes no bytes, so
        // its 16 bytes stay as fill.
        if (protocolVersion == 3.toByte()) {
            fill("", result, hostStart, 16, "host")
            // Gives "00000000", exactly the 8 bytes the port slot allows.
            val port = String.format("%08d", 0)
            fill(port, result, listenerPortStart, 8, "listen port")
            fill("/", result, pathStart, 100, "return path")
        }
        return result
    }
}
