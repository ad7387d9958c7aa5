package org.brarivia.share

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    @Test
    fun normalizeBaseUrl() {
        assertEquals("https://files.example.test", Prefs.normalizeBaseUrl(" files.example.test// "))
        assertEquals("http://127.0.0.1:8080/share", Prefs.normalizeBaseUrl("http://127.0.0.1:8080/share/"))
        assertEquals(Prefs.DEFAULT_BASE_URL, Prefs.normalizeBaseUrl("  / "))
    }

    @Test
    fun textLikeByMimeOrName() {
        assertTrue(TextSharePolicy.looksTextLike("text/csv", "a.bin"))
        assertTrue(TextSharePolicy.looksTextLike("application/json", null))
        assertTrue(TextSharePolicy.looksTextLike("application/octet-stream", "Notes.MD"))
        assertTrue(TextSharePolicy.looksTextLike(null, "photo.png"))
        assertFalse(TextSharePolicy.looksTextLike("image/png", "photo.png"))
        assertTrue(TextSharePolicy.isQrCandidate(10, null, null))
        assertFalse(TextSharePolicy.isQrCandidate(10, "image/png", null))
    }

    @Test
    fun qrCandidateLimitInUtf8BytesAndNoNul() {
        assertTrue(TextSharePolicy.isQrCandidateText("a".repeat(TextSharePolicy.SOFT_MAX_BYTES)))
        assertFalse(TextSharePolicy.isQrCandidateText("a".repeat(TextSharePolicy.SOFT_MAX_BYTES + 1)))
        assertTrue(TextSharePolicy.isQrCandidateText("é".repeat(TextSharePolicy.SOFT_MAX_BYTES / 2)))
        assertFalse(TextSharePolicy.isQrCandidateText("é".repeat(TextSharePolicy.SOFT_MAX_BYTES / 2 + 1)))
        assertFalse(TextSharePolicy.isQrCandidateText(""))
        assertFalse(TextSharePolicy.isQrCandidateText("a\u0000b"))
    }
}
