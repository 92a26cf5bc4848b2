/*
 * Robolectric tests for an HTTP upload, a screenshot picker for the feedback form, and removing an
 * observer from a shared list. The upload test runs a local HttpServer with gzipped request and
 * response bodies, then checks the status, redirect and wait time read back. The picker test
 * serves screenshot sizes from a ContentProvider and checks each against maxAttachmentSize.
 */
package io.sentry.android.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.widget.Button
import androidx.lifecycle.U_2
import com.sun.net.httpserver.HttpServer
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testing.Lines
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class TransportAndFeedbackTest {
    @Test
    fun uploadPostsTheBatchAndReadsTheAnswer() {
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val received = mutableListOf<String?>()
        // The handler records the unzipped body and the API key header, then answers with a
        // gzipped JSON body whose wait time the client must parse.
        server.createContext("/ok") { exchange ->
            received += GZIPInputStream(exchange.requestBody).reader().readText()
            received += exchange.requestHeaders.getFirst("X-Goog-Api-Key")
            val body = ByteArrayOutputStream()
            GZIPOutputStream(body).use { it.write("""{"nextRequestWaitMillis":42}""".toByteArray()) }
            exchange.responseHeaders.add("Content-Encoding", "gzip")
            exchange.sendResponseHeaders(200, body.size().toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.createContext("/moved") { exchange ->
            exchange.responseHeaders.add("Location", "http://127.0.0.1:1/new")
            // The response is a 302 with no body (-1) and a Location header that the client must
            // report as the redirect.
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        server.start()
        val settings = Y4.d_2(mapOf(x3.j_2::class.java to { batch: Any -> (batch as x3.j_2).values }), "", null, true)
        val upload = CallbackDispatcher(0, w3.b_2(Y4.Encoder(settings), 5000))
        // The null entry is dropped from the encoded batch, as the received body below shows.
        val batch = x3.j_2(mapOf("events" to listOf(1, "two"), "left out" to null))

        fun send(path: String, key: String? = null) = upload.g(U_2(URL("http://127.0.0.1:${server.address.port}$path"), batch, key))
        try {
            // A 200 gives no redirect and the 42 ms wait from the body; a 302 gives the Location
            // URL and a wait of 0; a path with no context gets 404 from the server.
            assertEquals(N.K_2(200, null, 42), send("/ok", "key"))
            assertEquals(listOf("""{"events":[1,"two"]}""", "key"), received)
            assertEquals(N.K_2(302, URL("http://127.0.0.1:1/new"), 0), send("/moved"))
            assertEquals(N.K_2(404, null, 0), send("/missing"))
        } finally {
            server.stop(0)
        }
        // The port was open and is now closed, so the connection is refused and the upload reports
        // 500 rather than throwing.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(N.K_2(500, null, 0), upload.g(U_2(URL("http://127.0.0.1:$closedPort/"), batch, null)))
    }

    /** Screenshots by size: content://shots/<bytes>, "unknown" without a size, "broken" fails. */
    class Screenshots : ContentProvider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): MatrixCursor {
            val shot = uri.lastPathSegment!!
            check(shot != "broken")
            return MatrixCursor(arrayOf("_size")).apply { addRow(arrayOf(shot.toLongOrNull())) }
        }

        override fun onCreate() = true

        override fun getType(uri: Uri) = null

        override fun insert(uri: Uri, values: ContentValues?) = null

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun pickedScreenshotIsTakenWithinTheSizeLimit() {
        Robolectric.setupContentProvider(Screenshots::class.java, "shots")
        val context = RuntimeEnvironment.getApplication()
        val log = Lines()
        // The limit is 100 bytes, and debug is on so that warnings reach the logger.
        val options = SentryOptions().apply { maxAttachmentSize = 100; setLogger(log); isDebug = true }
        val form = G0_2(context, G0_2.Texts("Screenshot added", "Screenshot too large"))
        val button = Button(context)
        val pick = CallbackDispatcher(0, e_2(form, options, button))
        // A null uri changes nothing.
        pick.b(null)
        // At 101 bytes the screenshot is over the 100-byte limit, so nothing is attached and the
        // too-large toast is shown.
        pick.b(Uri.parse("content://shots/101"))
        assertNull(form.e0)
        assertEquals("Screenshot too large", ShadowToast.getTextOfLatestToast())
        // Exactly 100 bytes is within the limit, and an unknown size or a failing query does not
        // block the attachment either.
        for (shot in listOf("100", "unknown", "broken")) {
            val uri = Uri.parse("content://shots/$shot")
            pick.b(uri)
            assertEquals(uri, form.e0)
        }
        // After a successful pick, the button shows the added text.
        assertEquals("Screenshot added", button.text.toString())
        assertEquals(listOf(SentryLevel.WARNING, SentryLevel.WARNING), log.lines.map { it.first })
    }

    @Test
    fun observerRemovalDropsTheFirstOccurrence() {
        val a = object : F6.y_2 {}
        val b = object : F6.y_2 {}
        o0.j_2.h = listOf(a, b, a)
        // Of the two equal entries only the first is removed, and the order of the rest is kept.
        CallbackDispatcher(0, a).h()
        assertEquals(listOf(b, a), o0.j_2.h)
    }
}
