/*
 * Robolectric tests for the barcode path: camera frames built from real QR codes pass through an
 * analyzer to a scanner, and results, error messages and frame closes are collected in fields.
 * Asynchronous work finishes on the main looper, so tests idle it before checking results. Every
 * path, whether it succeeds or fails, must close its frame exactly once. The last two tests cover
 * task listeners and a zoom callback on their own.
 */
package io.sentry.android.core

import android.graphics.Bitmap
import android.media.Image
import android.os.Looper
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Plane
import testing.RgbaImage
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class BarcodeTest {
    /**
     * These are shared sinks for the scanner's result and error callbacks and for the close count;
     * JUnit makes a new instance for each test, so every test starts from empty.
     */
    private val results = mutableListOf<Any?>()
    private val errors = mutableListOf<String>()
    private var closes = 0

    /**
     * Wraps an image, which may be null, as a frame with rotation 0 whose close only bumps the
     * counter.
     */
    private fun frame(image: Image?) =
        object : H.A0_2 {
            override val a0 = H.d0_2 { 0 }
            override val X = H.A0_2.Source { image }

            override fun close() {
                closes++
            }
        }

    /** A camera frame showing [text] as a QR code. */
    private fun qrImage(text: String): Image {
        val size = 100
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val pixels = ByteBuffer.allocate(size * size * 4)
        for (y in 0 until size) {
            for (x in 0 until size) {
                // Each QR module becomes one pixel: 0 for a set module (black), otherwise -1, the
                // byte 0xFF (white), followed by an alpha of 0xFF.
                val shade: Byte = if (matrix[x, y]) 0 else -1
                pixels.put(shade).put(shade).put(shade).put(-1)
            }
        }
        // For the 100-pixel side the row stride is 400 and the pixel stride 4, and the buffer is
        // rewound so that reading starts at the first pixel.
        return RgbaImage(size, size, Plane(size * 4, 4, pixels.rewind()))
    }

    /**
     * The defaults give unrestricted speed, direct conversion, a working scanner and an image
     * factory that ignores the frame and returns a blank 8x8 image, so each test overrides only
     * what it probes.
     */
    private fun scanner(
        speed: z5.c_2 = z5.c_2.UNRESTRICTED,
        throughBitmap: Boolean = false,
        barcodeScanner: BarcodeScanner? = BarcodeScanner(),
        makeImage: (Image, Int) -> Any? = { _, _ -> InputImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0) },
    ) = y5.m_2(speed, { errors += it }, 100, throughBitmap, makeImage, barcodeScanner) { results += it }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun frameIsScannedThroughItsBitmapAndClosedOnce() {
        // With conversion through the bitmap, the blank image from the default factory is not what
        // gets scanned, because the result below is the QR text.
        val scanner = scanner(z5.c_2.NORMAL, true)
        val analyzer = CallbackDispatcher(0, scanner)
        analyzer.c(frame(qrImage("hello")))
        // This frame arrives before the main looper has run, so only one close is counted, and its
        // text never reaches the results.
        analyzer.c(frame(qrImage("while busy")))
        assertEquals(1, closes)
        idle()
        assertEquals(listOf(listOf("hello")), results)
        // Finishing the first scan closes its frame, which makes two closes.
        assertEquals(2, closes)
        assertTrue(scanner.n)
        // The flag must be set right after a result and clear again once the main looper has moved
        // on by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(scanner.n)
        // A frame without an image is closed at once and reports no error.
        analyzer.c(frame(null))
        assertEquals(3, closes)
        assertEquals(listOf<String>(), errors)
    }

    @Test
    fun failedFramesAreCleanedUpAndReported() {
        // There are three failures: the image factory throws, the scanner is already closed, and
        // there is no scanner at all. Only the first two report a message, yet all three frames
        // are still closed.
        CallbackDispatcher(0, scanner(makeImage = { _, _ -> throw IllegalArgumentException("bad frame") })).c(frame(qrImage("a")))
        CallbackDispatcher(0, scanner(barcodeScanner = BarcodeScanner().apply { close() })).c(frame(qrImage("b")))
        CallbackDispatcher(0, scanner(barcodeScanner = null)).c(frame(qrImage("c")))
        idle()
        assertEquals(listOf("bad frame", "The scanner is closed"), errors)
        assertEquals(listOf<Any?>(), results)
        assertEquals(3, closes)
    }

    @Test
    fun taskListenersHandOnTheirResults() {
        var value: Any? = null
        // A success function receives the task's result unchanged.
        CallbackDispatcher(0, object : V5.Z_2 { override fun invoke(result: Any?) = result.also { value = it } }).a("value")
        assertEquals("value", value)
        val image = InputImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0)
        // The listener built from the scanner and the frame passes the list on as a single result
        // and closes the frame once.
        CallbackDispatcher(19, y5.h_2(scanner(), frame(null), image, AtomicBoolean(), Ref.ObjectRef())).a(listOf("code"))
        assertEquals(listOf(listOf("code")), results)
        assertEquals(1, closes)
        val onError: (String) -> Unit = { errors += it }
        CallbackDispatcher(0, onError).onFailure(Exception("lost"))
        // An exception with no message is reported by its text, which here is only the class name.
        CallbackDispatcher(0, onError).onFailure(Exception())
        assertEquals(listOf("lost", "java.lang.Exception"), errors)
        val barcodeScanner = BarcodeScanner()
        // Completing any task closes the scanner that was passed in.
        CallbackDispatcher(0, barcodeScanner).onComplete(f4.o_2(null, null))
        assertTrue(barcodeScanner.closed)
    }

    @Test
    fun zoomReachesTheCameraControl() {
        val scanner = scanner()
        val zoom = CallbackDispatcher(0, y5.s_2(scanner))
        // Before a camera is set, the zoom call returns false.
        assertFalse(zoom.setZoom(2f))
        var ratio = 0f
        scanner.i_2 = N.Camera { N.b_2 { ratio = it } }
        assertTrue(zoom.setZoom(2.5f))
        assertEquals(2.5f, ratio)
        scanner.i_2 = N.Camera { null }
        // With a camera that gives no control, the call still returns true.
        assertTrue(zoom.setZoom(3f))
    }
}
