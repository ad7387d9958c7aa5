/*
 * Value type for one saved share's name, links, id and timestamp.
 */
package org.brarivia.share

data class ShareRecord(
    val filename: String,
    val url: String,
    val directUrl: String,
    val id: String,
    val savedAtMs: Long,
)
