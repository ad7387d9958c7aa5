/*
 * Posts text to an encode endpoint as JSON and turns the reply into an EncodeResult. encode builds
 * the body and sends it through one shared OkHttpClient. The call blocks the caller's thread. It
 * then passes the status code and body text to parse, which picks Success, CapacityExceeded or
 * Failed. Network errors from execute are not caught here and reach the caller.
 */
package org.brarivia.share

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class EncodeClient(private val userAgent: String = "Sanctum-Share/0.1.4 (Android)") {
    /**
     * One client per EncodeClient instance, so its connection pool is reused across encode calls.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    fun encode(
        encodeUrl: String,
        content: String,
        type: String = "auto",
        format: String = "png",
        persist: Boolean = false,
    ): EncodeResult {
        // Error correction level is always "M"; callers choose only content, type, format and
        // persist.
        val body = JSONObject()
            .put("content", content)
            .put("type", type)
            .put("format", format)
            .put("ecl", "M")
            .put("persist", persist)
            .toString()

        val req = Request.Builder()
            .url(encodeUrl)
            .header("User-Agent", userAgent)
            .header("Content-Type", "application/json; charset=utf-8")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()

        // The HTTP status is not checked, so the JSON "status" field decides the outcome even on
        // non-2xx replies; use closes the response when parse returns.
        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            return parse(resp.code, text)
        }
    }

    private fun parse(code: Int, text: String): EncodeResult {
        // Blank or non-JSON bodies become Failed with a null code and the HTTP status in the
        // message.
        if (text.isBlank()) return EncodeResult.Failed("Empty encode response (HTTP $code)", null)
        val root = try {
            JSONObject(text)
        } catch (e: Exception) {
            return EncodeResult.Failed("Non-JSON encode response (HTTP $code)", null)
        }
        val status = root.optString("status")
        return if (status == "success") {
            // {"status":"success"} without "data" is Failed, but "data":{} gives Success with
            // encoded "", type "text", format "svg".
            val data = root.optJSONObject("data") ?: return EncodeResult.Failed("Missing encode data", null)
            EncodeResult.Success(
                encoded = data.optString("encoded"),
                type = data.optString("type", "text"),
                format = data.optString("format", "svg"),
                mimeType = data.optString("mime_type").ifBlank { null },
                dataBase64 = data.optString("data_base64").ifBlank { null },
                suggestion = data.optString("suggestion").ifBlank { null },
            )
        } else {
            val errCode = root.optString("code").ifBlank { null }
            val message = root.optString("message", "encode failed")
            // Only "qr_capacity" maps to CapacityExceeded, carrying any top-level "encoded"; any
            // other non-success reply, including one with no status, becomes Failed.
            if (errCode == "qr_capacity") {
                EncodeResult.CapacityExceeded(
                    encoded = root.optString("encoded").ifBlank { null },
                    message = message,
                )
            } else {
                EncodeResult.Failed(message, errCode)
            }
        }
    }
}
