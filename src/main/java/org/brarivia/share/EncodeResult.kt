/*
 * The three outcomes EncodeClient.parse returns: a usable result, a capacity overflow that may
 * still carry encoded text, or a failure with an optional server code.
 */
package org.brarivia.share

sealed class EncodeResult {
    data class Success(
        val encoded: String,
        val type: String,
        val format: String,
        val mimeType: String?,
        val dataBase64: String?,
        val suggestion: String?,
    ) : EncodeResult()

    data class CapacityExceeded(
        val encoded: String?,
        val message: String,
    ) : EncodeResult()

    data class Failed(
        val message: String,
        val code: String?,
    ) : EncodeResult()
}
