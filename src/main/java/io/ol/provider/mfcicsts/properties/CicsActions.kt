package io.ol.provider.mfcicsts.properties

/**
 * This class used for CICS API actions.
 * @param code action code, exposed as a byte
 */
enum class CicsActions(
    private val code: Int,
) {
    CICS_PING(1),
    CICS_SINGLE_COMMAND(2),
    CICS_TRANSACTION_COMMAND(3),
    CICS_TRANSACTION_COMMIT(4),
    CICS_TRANSACTION_ROLLBACK(5),
    ;

    /**
     * toByte keeps codes 1 to 5 unchanged; a code over 127 would turn negative.
     */
    fun getValue(): Byte = code.toByte()
}
