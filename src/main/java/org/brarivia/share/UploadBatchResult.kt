/*
 * Groups a batch upload's HTTP code, per-file results and optional raw reply.
 */
package org.brarivia.share

data class UploadBatchResult(
    val httpCode: Int,
    val items: List<UploadItemResult>,
    val rawJson: String? = null,
)
