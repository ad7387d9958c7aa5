/*
 * Pairs a local file with the filename and MIME type to send with it.
 */
package org.brarivia.share

import java.io.File

data class UploadFile(
    val file: File,
    val filename: String,
    val mime: String
)
