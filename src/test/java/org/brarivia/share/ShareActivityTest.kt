package org.brarivia.share

import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import java.io.File
import java.io.FilterInputStream
import java.net.ServerSocket
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.brarivia.share.databinding.ActivityShareBinding
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The share flows against the server stand-in, started with the README's command. */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    /** Serves files from the app's files folder under content://test.files/<name>, as another app would. */
    class FilesProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.filesDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        private lateinit var standIn: Process
        private var port = 0

        @BeforeClass @JvmStatic
        fun startStandIn() {
            port = ServerSocket(0).use { it.localPort }
            val java = File(System.getProperty("java.home"), "bin/java").path
            standIn = ProcessBuilder(java, "stubs/ShareServer.java", "$port").redirectErrorStream(true).start()
            val first = standIn.inputStream.bufferedReader().readLine()
            check(first != null && first.startsWith("listening")) { "stand-in did not start: $first" }
        }

        @AfterClass @JvmStatic
        fun stopStandIn() = standIn.destroy()
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val base get() = "http://127.0.0.1:$port"

    @Before
    fun pointAtStandIn() {
        Prefs(context).setBaseUrl(base)
        Robolectric.buildContentProvider(FilesProvider::class.java).create("test.files")
    }

    private fun file(name: String, bytes: ByteArray): Uri {
        File(context.filesDir, name).writeBytes(bytes)
        return Uri.parse("content://test.files/$name")
    }

    private fun share(intent: Intent): Pair<ShareActivity, ActivityShareBinding> {
        val target = context.packageManager.resolveActivity(intent.setPackage(context.packageName), 0)!!
        assertEquals(ShareActivity::class.java.name, target.activityInfo.name)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        return activity to ActivityShareBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun ActivityShareBinding.status() = textStatus.text.toString()
    private fun clip() = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()
    private fun history() = HistoryStore(context).list()

    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 0, 0, 0, 13)

    @Test
    fun oneFileUploadsAndResultActionsWork() {
        val intent = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, file("photo.png", png))
        val (activity, b) = share(intent)
        waitFor { b.status() == "Upload complete" }

        val record = history().single()
        assertEquals("photo.png", record.filename)
        assertTrue(record.directUrl.startsWith("$base/"))
        assertTrue(b.textResult.text.contains("1 ok, 0 failed"))
        assertEquals(View.VISIBLE, b.imageQr.visibility)

        b.buttonCopyDirect.performClick()
        assertEquals(record.directUrl, clip())
        b.buttonCopyView.performClick()
        assertEquals(record.url, clip())
        b.buttonCopyPayload.performClick()
        assertTrue(clip().contains("\"direct_url\""))
        b.buttonOpen.performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(record.url, open.dataString)
        b.buttonDone.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun severalFilesInOneRequestWithPerFileResults() {
        val uris = arrayListOf(file("a.png", png), file("empty.png", ByteArray(0)))
        val (_, b) = share(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
        waitFor { b.status() == "Upload complete" }

        assertTrue(b.textResult.text.contains("1 ok, 1 failed"))
        assertEquals(listOf("a.png"), history().map { it.filename })
    }

    @Test
    fun shortTextShowsRefinedQrAndCanBeHostedAsFile() {
        val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  meet at noon  "))
        assertEquals(View.VISIBLE, b.imageQr.visibility)
        waitFor { b.progress.visibility == View.GONE }
        assertEquals("QR code ready", b.status())
        b.buttonCopyPayload.performClick()
        assertEquals("meet at noon", clip())
        assertTrue(history().isEmpty())

        b.buttonHostFile.performClick()
        waitFor { b.status() == "Upload complete" }
        assertTrue(history().single().filename.endsWith(".txt"))
    }

    @Test
    fun smallTextFileIsShownAsQr() {
        val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, file("note.txt", "see you".toByteArray())))
        waitFor { b.progress.visibility == View.GONE }
        b.buttonCopyPayload.performClick()
        assertEquals("see you", clip())
        assertTrue(history().isEmpty())
    }

    @Test
    fun largeTextFileIsUploadedWithoutReadingItWholeForQr() {
        val uri = file("big.txt", ByteArray(1 shl 20) { 'a'.code.toByte() })
        val read = mutableListOf<Int>()
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) {
            val i = read.size.also { read += 0 }
            object : FilterInputStream(File(context.filesDir, "big.txt").inputStream()) {
                override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { if (it > 0) read[i] += it }
            }
        }
        val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri))
        waitFor { b.status() == "Upload complete" }
        assertTrue("QR check read ${read[0]} bytes", read[0] < 1 shl 20)
        assertEquals("big.txt", history().single().filename)
    }

    @Test
    fun textTooLargeForQrIsUploadedWithNote() {
        val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "lorem ipsum ".repeat(250)))
        waitFor { b.buttonDone.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.qr_fallback_upload), b.status())
        assertTrue(history().single().filename.endsWith(".txt"))
    }

    @Test
    fun textWithQrOffIsUploadedAsFile() {
        Prefs(context).setPreferQrForText(false)
        val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a short note"))
        waitFor { b.status() == "Upload complete" }
        assertEquals(View.GONE, b.buttonHostFile.visibility)
        assertTrue(history().single().filename.endsWith(".txt"))
    }

    @Test
    fun encodeFailureShowsMessageAndHostButton() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(503).setBody("""{"status":"error","message":"encoder offline"}"""))
            Prefs(context).setBaseUrl(server.url("/").toString())
            val text = "lorem ipsum ".repeat(250)
            val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
            waitFor { b.buttonDone.visibility == View.VISIBLE }

            assertEquals("encoder offline", b.textResult.text.toString())
            assertEquals(View.VISIBLE, b.buttonHostFile.visibility)
            val request = server.takeRequest()
            assertEquals("/api/v1/encode.php", request.path)
            assertTrue(request.body.readUtf8().contains(text.trim()))
        }
    }

    @Test
    fun shareWithNothingShowsError() {
        val (_, b) = share(Intent(Intent.ACTION_SEND).setType("text/plain"))
        waitFor { b.buttonDone.visibility == View.VISIBLE }
        assertEquals("Share had no file or text", b.textResult.text.toString())
        assertEquals(View.GONE, b.buttonHostFile.visibility)
    }
}
