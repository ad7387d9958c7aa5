/*
 * Handles Android share intents by either turning short shared text into a QR code or uploading
 * the shared files or text, then showing links and a QR code of the result. handleIntent picks the
 * route: if the QR preference is on and the intent carries qualifying text, startTextQrWorkflow
 * runs; otherwise resolveFileShare uploads on the IO dispatcher and showSuccess or showError
 * updates the screen. The fields primaryDirect, primaryView, qrPayload and pendingText hold the
 * current result for the button listeners. resetResultUi clears them before each new share.
 */
package org.brarivia.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.brarivia.share.databinding.ActivityShareBinding

class ShareActivity : AppCompatActivity() {
    private lateinit var binding: ActivityShareBinding
    internal lateinit var prefs: Prefs
    private lateinit var history: HistoryStore
    private val uploadClient = UploadClient()
    internal val encodeClient = EncodeClient()

    /**
     * Both URLs come from the first successful upload item in showSuccess; the copy buttons and
     * the open button read them.
     */
    private var primaryDirect: String? = null
    private var primaryView: String? = null
    /**
     * Text encoded in the QR image currently shown; showSuccess sets it back to null when its
     * payload cannot be rendered, so the copy button then does nothing.
     */
    private var qrPayload: String? = null
    /**
     * Source text kept so the host-as-file button can upload it; showError shows that button only
     * while this is non-null.
     */
    private var pendingText: String? = null

    /**
     * Result of encodeOrFallback, built on the IO dispatcher and then applied to the views by
     * applyEncodeOutcome on the main thread.
     */
    internal sealed class EncodeOutcome {
        data class Qr(val encoded: String, val sourceText: String) : EncodeOutcome()
        data class Upload(val batch: UploadBatchResult, val note: String?) : EncodeOutcome()
        data class Failed(val message: String, val sourceText: String) : EncodeOutcome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = Prefs(this)
        history = HistoryStore(this)
        binding.textHost.text = getString(R.string.host_line, prefs.baseUrl())

        binding.buttonDone.setOnClickListener { finish() }
        binding.buttonCopyDirect.setOnClickListener { copy(primaryDirect) }
        binding.buttonCopyView.setOnClickListener { copy(primaryView) }
        binding.buttonCopyPayload.setOnClickListener { copy(qrPayload) }
        binding.buttonHostFile.setOnClickListener {
            // Without pending text the button does nothing.
            val text = pendingText ?: return@setOnClickListener
            hostTextAsFile(text)
        }
        binding.buttonOpen.setOnClickListener {
            // The view URL is preferred over the direct URL; with neither set, the tap is ignored.
            val url = primaryView ?: primaryDirect ?: return@setOnClickListener
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        handleIntent(intent)
    }

    /**
     * A new share to a running instance goes through the same path, and that path resets the
     * previous result.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            showError("No share intent")
            return
        }

        // The QR route needs both the preference and text that extractTextCandidate accepts; any
        // other text is uploaded as a file by resolveFileShare.
        if (prefs.preferQrForText()) {
            val textCandidate = extractTextCandidate(intent)
            if (textCandidate != null) {
                startTextQrWorkflow(textCandidate)
                return
            }
        }

        lifecycleScope.launch {
            resetResultUi()
            binding.progress.visibility = View.VISIBLE
            binding.textStatus.setText(R.string.uploading)
            // runCatching inside the IO block turns a failure in copying or uploading into a
            // Result, so it reaches showError instead of ending the coroutine.
            val outcome = withContext(Dispatchers.IO) {
                runCatching { resolveFileShare(intent) }
            }
            binding.progress.visibility = View.GONE
            outcome
                .onSuccess { batch -> showSuccess(batch) }
                .onFailure { err -> showError(err.message ?: getString(R.string.upload_failed)) }
        }
    }

    private fun startTextQrWorkflow(text: String) {
        resetResultUi()
        pendingText = text
        binding.progress.visibility = View.VISIBLE
        binding.textStatus.setText(R.string.encoding_qr)

        // The bitmap built here is only a size test and is thrown away; an exception means the
        // text does not fit a locally rendered QR, so the service path below is used instead.
        val localBudgetOk = runCatching { QrBitmap.fromPayload(text) }.isSuccess
        if (localBudgetOk) {
            // Show a local QR right away, then try to refine it via the encode service.
            showQr(text, text, refining = true)
            lifecycleScope.launch {
                val refined = withContext(Dispatchers.IO) {
                    // Any exception from the encode service becomes null, which leaves the local
                    // QR in place and only updates the status.
                    runCatching { encodeClient.encode(prefs.encodeUrl(), text) }.getOrNull()
                }
                // showQr was called with refining = true, which left the progress bar visible, so
                // it is hidden here in every branch.
                binding.progress.visibility = View.GONE
                when (refined) {
                    is EncodeResult.Success -> {
                        // The local QR is replaced only when the service returns different,
                        // non-blank text; if it returns the same text, only the status changes to
                        // ready.
                        if (refined.encoded.isNotBlank() && refined.encoded != text) {
                            showQr(refined.encoded, text, refining = false)
                        } else {
                            binding.textStatus.setText(R.string.qr_ready)
                        }
                    }
                    is EncodeResult.CapacityExceeded -> {
                        binding.textStatus.setText(R.string.qr_ready)
                    }
                    else -> binding.textStatus.setText(R.string.qr_ready)
                }
            }
            return
        }

        // This path runs when the text is too large for a local QR, so the service decides between
        // a QR and uploading the text as a file.
        lifecycleScope.launch {
            binding.progress.visibility = View.VISIBLE
            binding.textStatus.setText(R.string.encoding_qr)
            val outcome = withContext(Dispatchers.IO) {
                runCatching { encodeOrFallback(text) }
            }
            binding.progress.visibility = View.GONE
            outcome
                .onSuccess { applyEncodeOutcome(it) }
                .onFailure { err ->
                    pendingText = text
                    // pendingText stays set, so the error view offers hosting the text as a file.
                    showError(err.message ?: getString(R.string.upload_failed))
                }
        }
    }

    private fun extractTextCandidate(intent: Intent): String? {
        // Only single-item sends qualify; ACTION_SEND_MULTIPLE always goes to upload.
        if (intent.action != Intent.ACTION_SEND) return null
        val stream = parcelableUri(intent, Intent.EXTRA_STREAM)
        val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        // When a stream is attached, any EXTRA_TEXT is ignored; if the stream cannot be read as
        // qualifying text, null sends the share to the upload path.
        if (stream != null) {
            val fileText = maybeReadTextCandidate(stream) ?: return null
            return fileText.takeIf { TextSharePolicy.isQrCandidateText(it) }
        }
        if (!sharedText.isNullOrBlank() && TextSharePolicy.isQrCandidateText(sharedText)) {
            return sharedText
        }
        return null
    }

    /**
     * Runs on the IO dispatcher and throws when there is no usable input; each temporary copy made
     * for upload is deleted in a finally block, whether or not the upload succeeds.
     */
    internal fun resolveFileShare(intent: Intent): UploadBatchResult {
        return when (intent.action) {
            Intent.ACTION_SEND -> {
                val uri = parcelableUri(intent, Intent.EXTRA_STREAM)
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                when {
                    uri != null -> {
                        val upFile = ContentResolverUtil.toUploadFile(this, uri)
                        try {
                            uploadClient.upload(prefs.uploadUrl(), listOf(upFile))
                        } finally {
                            upFile.file.delete()
                        }
                    }
                    // Text with no attached stream is written to a temporary file and uploaded.
                    !text.isNullOrBlank() -> uploadText(text)
                    else -> error("Share had no file or text")
                }
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                val uris = parcelableUriList(intent, Intent.EXTRA_STREAM)
                // Only a missing list is an error; an empty list is passed on as an empty upload.
                if (uris == null) error("No files in multi-share")
                val upFiles = mutableListOf<UploadFile>()
                try {
                    // Copies made before a later item fails are still deleted below.
                    uris.mapTo(upFiles) { ContentResolverUtil.toUploadFile(this, it) }
                    uploadClient.upload(prefs.uploadUrl(), upFiles)
                } finally {
                    for (f in upFiles) f.file.delete()
                }
            }
            else -> error("Unsupported action: ${intent.action}")
        }
    }

    /**
     * A blank success or a capacity error falls back to uploading the text, with a note for the
     * status line; a service-reported failure returns Failed without uploading. Exceptions thrown
     * by encode or upload reach the caller's runCatching.
     */
    internal fun encodeOrFallback(text: String): EncodeOutcome {
        return when (val encoded = encodeClient.encode(prefs.encodeUrl(), text)) {
            is EncodeResult.Success -> {
                if (encoded.encoded.isBlank()) {
                    EncodeOutcome.Upload(uploadText(text), getString(R.string.qr_fallback_upload))
                } else {
                    EncodeOutcome.Qr(encoded.encoded, text)
                }
            }
            is EncodeResult.CapacityExceeded -> {
                EncodeOutcome.Upload(uploadText(text), getString(R.string.qr_fallback_upload))
            }
            is EncodeResult.Failed -> EncodeOutcome.Failed(encoded.message, text)
        }
    }

    /**
     * The temporary file holding the text is deleted after the upload, even when the upload
     * throws.
     */
    internal fun uploadText(text: String): UploadBatchResult {
        val upFile = ContentResolverUtil.textToUploadFile(this, text)
        return try {
            uploadClient.upload(prefs.uploadUrl(), listOf(upFile))
        } finally {
            upFile.file.delete()
        }
    }

    /**
     * Returns null for any exception, a MIME type or name that does not look like text, a size the
     * policy rejects, or data containing a NUL byte.
     */
    private fun maybeReadTextCandidate(uri: Uri): String? {
        return try {
            val resolver = contentResolver
            val mime = resolver.getType(uri)
            val name = ContentResolverUtil.displayName(this, uri)
            // The type and name are checked before any stream is opened.
            if (!TextSharePolicy.looksTextLike(mime, name)) return null
            resolver.openInputStream(uri)?.use { input ->
                // At most one byte past the QR limit is read, so a large stream fails the size
                // check below without being held in memory.
                val bytes = input.buffered().iterator().asSequence()
                    .take(TextSharePolicy.SOFT_MAX_BYTES + 1).toList().toByteArray()
                if (!TextSharePolicy.isQrCandidate(bytes.size, mime, name)) return null
                // A NUL byte marks the data as binary.
                if (bytes.any { it == 0.toByte() }) return null
                // Bytes that are not valid UTF-8 become replacement characters instead of causing
                // an error.
                String(bytes, Charset.forName("UTF-8"))
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun applyEncodeOutcome(outcome: EncodeOutcome) {
        when (outcome) {
            is EncodeOutcome.Qr -> {
                showQr(outcome.encoded, outcome.sourceText, refining = false)
            }
            is EncodeOutcome.Upload -> {
                // The note replaces the status, and keepStatusNote stops showSuccess from
                // overwriting it with the upload-ok message.
                outcome.note?.let { binding.textStatus.setText(it) }
                showSuccess(outcome.batch, keepStatusNote = outcome.note != null)
            }
            is EncodeOutcome.Failed -> {
                // Keeps the source text so the host-as-file button shown below can upload it.
                pendingText = outcome.sourceText
                binding.textStatus.setText(R.string.upload_failed)
                binding.textResult.visibility = View.VISIBLE
                binding.textResult.text = outcome.message
                binding.buttonHostFile.visibility = View.VISIBLE
                binding.buttonDone.visibility = View.VISIBLE
            }
        }
    }

    /**
     * With refining = true the progress bar stays visible and the status shows encoding; with
     * false, both show the finished state. A render failure switches to an error view that still
     * offers hosting the text as a file.
     */
    private fun showQr(encoded: String, sourceText: String, refining: Boolean) {
        pendingText = sourceText
        qrPayload = encoded
        binding.textStatus.setText(
            if (refining) R.string.encoding_qr else R.string.qr_ready
        )
        val bmp = try {
            QrBitmap.fromPayload(encoded)
        } catch (err: Exception) {
            binding.progress.visibility = View.GONE
            binding.textStatus.setText(R.string.upload_failed)
            binding.textResult.visibility = View.VISIBLE
            binding.textResult.text = err.message ?: "Could not render QR"
            binding.buttonHostFile.visibility = View.VISIBLE
            binding.buttonDone.visibility = View.VISIBLE
            return
        }
        if (!refining) {
            binding.progress.visibility = View.GONE
        }
        binding.imageQr.setImageBitmap(bmp)
        binding.imageQr.visibility = View.VISIBLE
        binding.textResult.visibility = View.VISIBLE
        binding.textResult.text = buildString {
            append(getString(R.string.qr_hint_text))
            append("\n\n")
            append(getString(R.string.qr_payload_label))
            append("\n")
            append(encoded)
        }
        binding.buttonCopyPayload.visibility = View.VISIBLE
        binding.buttonHostFile.visibility = View.VISIBLE
        binding.buttonDone.visibility = View.VISIBLE
    }

    /**
     * Hides the QR controls before uploading; success replaces the screen with upload links, and
     * failure shows the host button again because pendingText is still set.
     */
    private fun hostTextAsFile(text: String) {
        lifecycleScope.launch {
            binding.progress.visibility = View.VISIBLE
            binding.textStatus.setText(R.string.uploading)
            binding.imageQr.visibility = View.GONE
            binding.buttonCopyPayload.visibility = View.GONE
            binding.buttonHostFile.visibility = View.GONE
            val outcome = withContext(Dispatchers.IO) {
                runCatching { uploadText(text) }
            }
            binding.progress.visibility = View.GONE
            outcome
                .onSuccess { batch -> showSuccess(batch) }
                .onFailure { err -> showError(err.message ?: getString(R.string.upload_failed)) }
        }
    }

    /**
     * Only items marked ok are shown and recorded. If none succeeded, the first item's message is
     * shown, or a generic failure text when it is null or the batch is empty.
     */
    private fun showSuccess(batch: UploadBatchResult, keepStatusNote: Boolean = false) {
        val okItems = batch.items.filter { it.ok }
        if (okItems.isEmpty()) {
            val msg = batch.items.firstOrNull()?.message ?: getString(R.string.upload_failed)
            showError(msg)
            return
        }

        for (item in okItems) {
            // Each successful item is prepended to history in batch order, with null URLs and ids
            // stored as empty strings.
            history.prepend(
                ShareRecord(
                    item.filename,
                    item.url.orEmpty(),
                    item.directUrl.orEmpty(),
                    item.id.orEmpty(),
                    System.currentTimeMillis(),
                ),
            )
        }

        val primary = okItems.first()
        primaryDirect = primary.directUrl
        primaryView = primary.url
        if (!keepStatusNote) {
            binding.textStatus.setText(R.string.upload_ok)
        }

        // The server's raw JSON is used as the QR payload unless it is null or blank; then a JSON
        // object is built from the first successful item.
        val payloadJson = batch.rawJson?.ifBlank { null } ?: buildSuccessJson(primary)
        qrPayload = payloadJson
        try {
            binding.imageQr.setImageBitmap(QrBitmap.fromPayload(payloadJson))
            binding.imageQr.visibility = View.VISIBLE
            binding.buttonCopyPayload.visibility = View.VISIBLE
        } catch (e: Exception) {
            // A payload too large to render hides the QR and its copy button and clears qrPayload.
            binding.imageQr.visibility = View.GONE
            binding.buttonCopyPayload.visibility = View.GONE
            qrPayload = null
        }

        val resultText = buildString {
            append(getString(R.string.qr_hint_file))
            appendLine()
            // Succeeded and failed counts, for example 3 items with 2 ok gives 2 and 1.
            append(getString(R.string.batch_summary, okItems.size, batch.items.size - okItems.size))
            appendLine()
            for (item in okItems) {
                appendLine()
                appendLine(item.filename)
                appendLine("direct: ${item.directUrl}")
                appendLine("view: ${item.url}")
            }
        }
        binding.textResult.visibility = View.VISIBLE
        binding.textResult.text = resultText

        binding.buttonCopyDirect.visibility = View.VISIBLE
        binding.buttonCopyView.visibility = View.VISIBLE
        binding.buttonOpen.visibility = View.VISIBLE
        binding.buttonDone.visibility = View.VISIBLE
    }

    /**
     * Builds {"status":"success","data":{...}} with url, direct_url, id and filename, using empty
     * strings for null fields.
     */
    private fun buildSuccessJson(item: UploadItemResult): String {
        val inner = JSONObject()
            .put("url", item.url ?: "")
            .put("direct_url", item.directUrl ?: "")
            .put("id", item.id ?: "")
            .put("filename", item.filename)
        return JSONObject()
            .put("status", "success")
            .put("data", inner)
            .toString()
    }

    /**
     * Leaves earlier views as they were; only status, message and buttons are updated.
     */
    private fun showError(message: String) {
        binding.textStatus.setText(R.string.upload_failed)
        binding.textResult.visibility = View.VISIBLE
        binding.textResult.text = message
        if (pendingText != null) {
            binding.buttonHostFile.visibility = View.VISIBLE
        }
        binding.buttonDone.visibility = View.VISIBLE
    }

    /**
     * Clears the shared result state and hides every result view, including the Done button.
     */
    private fun resetResultUi() {
        primaryDirect = null
        primaryView = null
        qrPayload = null
        pendingText = null
        binding.imageQr.setImageDrawable(null)
        binding.imageQr.visibility = View.GONE
        binding.textResult.visibility = View.GONE
        binding.buttonCopyPayload.visibility = View.GONE
        binding.buttonHostFile.visibility = View.GONE
        binding.buttonCopyDirect.visibility = View.GONE
        binding.buttonCopyView.visibility = View.GONE
        binding.buttonOpen.visibility = View.GONE
        binding.buttonDone.visibility = View.GONE
    }

    /**
     * Null or blank values are ignored, so buttons whose value is unset do nothing.
     */
    private fun copy(value: String?) {
        if (value.isNullOrBlank()) return
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("sanctum", value))
        binding.textStatus.setText(R.string.copied)
    }

    /**
     * On API 33 and later the typed getParcelableExtra is used; older versions use the deprecated
     * untyped form with a cast.
     */
    private fun parcelableUri(intent: Intent, key: String): Uri? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(key, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(key) as Uri?
        }

    /**
     * Same API-level split as parcelableUri, for the multi-item stream list.
     */
    private fun parcelableUriList(intent: Intent, key: String): ArrayList<Uri>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(key, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra(key)
        }
}
