package org.brarivia.share

/**
 * Decides whether shared text is small and text-like enough to be offered as a QR code.
 */
object TextSharePolicy {
    /** Largest payload, in bytes, that is still offered as a QR code. */
    const val SOFT_MAX_BYTES = 3500

    /**
     * The MIME type is checked first, then the filename extension. A null or empty MIME type still
     * counts as text even when the name matches nothing.
     */
    fun looksTextLike(mime: String?, filename: String?): Boolean {
        val m = (mime ?: "").lowercase()
        if (m.startsWith("text/")) return true
        when (m) {
            "application/xml", "application/json", "application/javascript" -> return true
        }
        val f = (filename ?: "").lowercase()
        if (Regex(
            """.*\.(txt|md|csv|json|log|url|vcard|vcf|ics|xml|html?|css|js|ts|py|sh|env|ya?ml|toml|ini|conf|cfg)$""",
        ).matches(f)) return true
        // An unknown MIME type is treated as text.
        return m.isEmpty()
    }

    fun isQrCandidate(byteLength: Int, mime: String? = "text/plain", filename: String? = "share.txt"): Boolean {
        // The limit counts bytes, not characters. Empty payloads are rejected.
        if (byteLength <= 0 || byteLength > SOFT_MAX_BYTES) return false
        return looksTextLike(mime, filename)
    }

    /**
     * Length is measured in UTF-8, so "é" counts as 2 bytes. Text containing NUL is never offered.
     */
    fun isQrCandidateText(text: String): Boolean {
        val bytes = text.toByteArray(Charsets.UTF_8)
        return isQrCandidate(bytes.size) && !text.contains('\u0000')
    }
}
