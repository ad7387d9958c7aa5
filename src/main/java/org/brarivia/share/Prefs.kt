package org.brarivia.share

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings: the server base URL (stored normalized) and whether shared text is offered
 * as a QR code first.
 */
class Prefs(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun baseUrl(): String = normalizeBaseUrl(prefs.getString(KEY_BASE_URL, null) ?: DEFAULT_BASE_URL)

    fun setBaseUrl(url: String) {
        prefs.edit().putString(KEY_BASE_URL, normalizeBaseUrl(url)).apply()
    }

    fun resetBaseUrl() {
        prefs.edit().remove(KEY_BASE_URL).apply()
    }

    fun preferQrForText(): Boolean = prefs.getBoolean(KEY_PREFER_QR, true)

    fun setPreferQrForText(prefer: Boolean) {
        prefs.edit().putBoolean(KEY_PREFER_QR, prefer).apply()
    }

    fun uploadUrl(): String = baseUrl() + "/api/v1/upload.php"

    fun encodeUrl(): String = baseUrl() + "/api/v1/encode.php"

    companion object {
        const val DEFAULT_BASE_URL = "https://share.brarivia.org"
        private const val PREFS = "sanctum_share_prefs"
        private const val KEY_BASE_URL = "base_url"
        private const val KEY_PREFER_QR = "prefer_qr_for_text"

        /**
         * Trims spaces and trailing slashes and puts "https://" before a base with no scheme. A
         * blank base gives the default.
         */
        fun normalizeBaseUrl(raw: String): String {
            val base = raw.trim().trimEnd('/')
            if (base.isEmpty()) return DEFAULT_BASE_URL
            return if (base.contains("://")) base else "https://$base"
        }
    }
}
