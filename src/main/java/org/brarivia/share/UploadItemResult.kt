/*
 * Records one file's outcome by filename and success flag; the link, id and message fields default
 * to null.
 */
package org.brarivia.share

data class UploadItemResult(
    val ok: Boolean,
    val filename: String,
    val url: String? = null,
    val directUrl: String? = null,
    val id: String? = null,
    val message: String? = null
)
