package org.brarivia.share

import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** How UploadClient and EncodeClient read the server's answers. */
class ClientParsingTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun upFile(name: String) = UploadFile(tmp.newFile(name).apply { writeText("x") }, name, "text/plain")

    private fun upload(server: MockWebServer, files: List<UploadFile>, code: Int, body: String): UploadBatchResult {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        return UploadClient().upload(server.url("/api/v1/upload.php").toString(), files)
    }

    private fun encode(server: MockWebServer, code: Int, body: String): EncodeResult {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        return EncodeClient().encode(server.url("/api/v1/encode.php").toString(), "hello")
    }

    @Test
    fun uploadFieldNamesAndBatchResults() = MockWebServer().use { server ->
        val one = upload(server, listOf(upFile("a.txt")), 200,
            """{"status":"success","data":{"url":"v","direct_url":"d","id":"1","filename":"a.txt"}}""")
        assertEquals(listOf(UploadItemResult(true, "a.txt", "v", "d", "1", null)), one.items)
        assertTrue(server.takeRequest().body.readUtf8().contains("name=\"file\"; filename=\"a.txt\""))

        val batch = upload(server, listOf(upFile("b.txt"), upFile("c.txt")), 200,
            """{"status":"success","data":{"files":[{"status":"success","url":"v","direct_url":"d","id":"2","filename":"b.txt"},{"status":"error","message":"too big"}]}}""")
        val sent = server.takeRequest().body.readUtf8()
        assertEquals(2, Regex("name=\"files\\[]\"").findAll(sent).count())
        assertEquals(listOf(true, false), batch.items.map { it.ok })
        assertEquals(UploadItemResult(false, "file-1", message = "too big"), batch.items[1])
    }

    @Test
    fun uploadFailuresNameTheFirstFile() = MockWebServer().use { server ->
        val files = listOf(upFile("a.txt"))
        fun failure(code: Int, body: String) = upload(server, files, code, body).items.single().also {
            assertEquals(false, it.ok)
            assertEquals("a.txt", it.filename)
        }.message
        assertEquals("quota exceeded", failure(200, """{"status":"error","message":"quota exceeded","data":{}}"""))
        assertEquals("Missing data", failure(200, """{"status":"success"}"""))
        assertEquals("Non-JSON response (HTTP 502)", failure(502, "<html>bad gateway</html>"))
        assertEquals("Empty response (HTTP 500)", failure(500, ""))
    }

    @Test
    fun encodeOutcomes() = MockWebServer().use { server ->
        assertEquals(
            EncodeResult.Success("hello", "text", "svg", null, null, null),
            encode(server, 200, """{"status":"success","data":{"encoded":"hello","mime_type":""}}"""),
        )
        assertEquals(
            EncodeResult.CapacityExceeded("hello", "too large"),
            encode(server, 413, """{"status":"error","code":"qr_capacity","message":"too large","encoded":"hello","data":{"encoded":"x"}}"""),
        )
        assertEquals(
            EncodeResult.Failed("bad ecl", "bad_request"),
            encode(server, 400, """{"status":"error","code":"bad_request","message":"bad ecl"}"""),
        )
        assertEquals(EncodeResult.Failed("Empty encode response (HTTP 204)", null), encode(server, 204, ""))
        assertEquals(EncodeResult.Failed("Non-JSON encode response (HTTP 500)", null), encode(server, 500, "oops"))
    }
}
