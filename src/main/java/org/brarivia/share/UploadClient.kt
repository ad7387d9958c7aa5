/*
 * Sends files as one multipart form to a given URL over OkHttp and turns the JSON reply into
 * per-file results. upload sends the request synchronously, then passes the status code and body
 * text to parseResponse. parseResponse checks a fixed chain of failure shapes, then reads either a
 * per-file list or a single-file object. A failure found in the reply becomes one failed item
 * named after the first file, not an exception.
 */
package org.brarivia.share

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class UploadClient(
    private val userAgent: String = "Sanctum-Share/0.1.4 (Android)",
) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    /**
     * Blocks the calling thread until the reply is read. Network errors from OkHttp propagate as
     * exceptions, and an empty list fails the require.
     */
    fun upload(uploadUrl: String, files: List<UploadFile>): UploadBatchResult {
        require(files.isNotEmpty()) { "no files" }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // A single file goes under the field name file. Several files go under files[], and
            // only the first 20 of them are sent.
            if (files.size == 1) {
                val item = files[0]
                // A MIME string that cannot be parsed falls back to application/octet-stream.
                val mt = item.mime.toMediaTypeOrNull() ?: "application/octet-stream".toMediaTypeOrNull()
                addFormDataPart("file", item.filename, item.file.asRequestBody(mt))
            } else {
                for (item in files.take(20)) {
                    val mt = item.mime.toMediaTypeOrNull() ?: "application/octet-stream".toMediaTypeOrNull()
                    addFormDataPart("files[]", item.filename, item.file.asRequestBody(mt))
                }
            }
        }.build()

        val req = Request.Builder()
            .url(uploadUrl)
            .header("User-Agent", userAgent)
            .post(body)
            .build()

        client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            return parseResponse(resp.code, text, files)
        }
    }

    /**
     * Success is judged from the JSON body alone, and the HTTP code is only passed along. Every
     * early-failure result leaves rawJson null.
     */
    private fun parseResponse(code: Int, text: String, files: List<UploadFile>): UploadBatchResult {
        if (text.isBlank()) {
            return UploadBatchResult(code, listOf(
                UploadItemResult(false, files.first().filename, null, null, null, "Empty response (HTTP $code)")
            ))
        }
        val json = try {
            JSONObject(text)
        } catch (_: Exception) {
            return UploadBatchResult(code, listOf(
                UploadItemResult(false, files.first().filename, null, null, null, "Non-JSON response (HTTP $code)")
            ))
        }
        if (json.optString("status") == "error") {
            return UploadBatchResult(code, listOf(
                UploadItemResult(false, files.first().filename, null, null, null, json.optString("message", "error"))
            ))
        }
        val data = json.optJSONObject("data") ?: return UploadBatchResult(
            code,
            listOf(UploadItemResult(false, files.first().filename, null, null, null, "Missing data"))
        )
        // With a files array, each entry keeps its own status, and an entry without a filename is
        // named by index, e.g. file-2 for the third. A files value that is not an array makes
        // getJSONArray throw, and that exception is not caught here.
        if (data.has("files")) {
            val arr = data.getJSONArray("files")
            val list = ArrayList<UploadItemResult>(arr.length())
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                val fn = item.optString("filename", "file-$i")
                if (item.optString("status") == "success") {
                    list.add(
                        UploadItemResult(
                            ok = true,
                            filename = fn,
                            url = item.optString("url"),
                            directUrl = item.optString("direct_url"),
                            id = item.optString("id"),
                            message = null
                        )
                    )
                } else {
                    list.add(UploadItemResult(false, fn, null, null, null, item.optString("message", "failed")))
                }
            }
            return UploadBatchResult(code, list, text)
        }
        // Without files, the data object counts as one success. A missing url, direct_url or id
        // comes back as an empty string from optString.
        val fn = data.optString("filename", files.first().filename)
        return UploadBatchResult(
            code,
            listOf(
                UploadItemResult(
                    ok = true,
                    filename = fn,
                    url = data.optString("url"),
                    directUrl = data.optString("direct_url"),
                    id = data.optString("id"),
                    message = null
                )
            ),
            text
        )
    }
}
