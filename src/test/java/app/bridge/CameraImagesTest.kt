/*
 * Checks under Robolectric how the wrapper serves camera image types. As an image source over a
 * reader, it forwards the reader's properties and calls, wraps each acquired frame, and reports
 * itself as the source to image listeners. As an image plane it forwards strides and buffer, as a
 * result callback it runs a task or closes a frame, and as frame geometry it behaves as a value.
 */
package app.bridge

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import camera.FrameGeometry
import camera.ImageFrame
import camera.ImageHandle
import camera.ImageReaderDelegate
import camera.ImageSource
import camera.WrappedImageProxy
import impl.ImageAvailableListener
import impl.TagSet
import metadata.ImageInfoWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import planes.ImagePlane
import tags.FrameInfo
import tasks.PendingTask
import testing.Plane
import java.nio.ByteBuffer
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CameraImagesTest {
    /**
     * Serves both as the frame handed out and as a closable handle. closed counts the calls, so a
     * test can tell how many paths released it.
     */
    private class Frame(override val width: Int, override val height: Int, val timestamp: Long) : ImageFrame, ImageHandle {
        var closed = 0

        /**
         * Builds new info on every call from the stored timestamp, with no tag and the shared
         * empty tag set.
         */
        override fun getImageInfo() = ImageInfoWrapper(FrameInfo(null, TagSet.empty, timestamp))

        override fun close() {
            closed++
        }
    }

    @Test
    fun imageSourceServesTheReaderAndWrapsItsFrames() {
        // Both acquire methods pop from this queue. The first call gets the 640x480 frame with
        // timestamp 1, the second gets the 320x240 frame with timestamp 2, and any later call gets
        // null.
        val frames = ArrayDeque(listOf(Frame(640, 480, 1), Frame(320, 240, 2)))
        val calls = mutableListOf<String>()
        var readerListener: ImageAvailableListener? = null
        // A real Surface over a texture lets the test compare the exact object that getSurface
        // returns.
        val readerSurface = Surface(SurfaceTexture(0))
        val source: ImageSource =
            MultiWrapper(
                0,
                object : ImageReaderDelegate {
                    override val height = 480
                    override val width = 640
                    override val surface = readerSurface

                    override fun getImageFormat() = ImageFormat.YUV_420_888

                    override fun close() {
                        calls += "close"
                    }

                    override fun getMaxImages() = 4

                    override fun flush() {
                        calls += "flush"
                    }

                    override fun acquireNextImage() = frames.removeFirstOrNull()

                    override fun acquireLatestImage() = frames.removeFirstOrNull()

                    override fun setImageListener(listener: ImageAvailableListener, executor: Executor) {
                        readerListener = listener
                    }
                },
            )
        assertEquals(
            listOf(ImageFormat.YUV_420_888, 640, 480, 4, readerSurface),
            listOf(source.getImageFormat(), source.getWidth(), source.getHeight(), source.getMaxImages(), source.getSurface()),
        )
        // Captured before acquiring, because the queue loses the frame once it is popped.
        val first = frames.first()
        val next = source.acquireNextImage()!!
        val latest = source.acquireLatestImage()!!
        assertTrue(next is WrappedImageProxy)
        assertEquals(
            listOf<Any>(640, 480, 1L, 320, 240, 2L),
            listOf(next.width, next.height, next.getImageInfo().getTimestamp(), latest.width, latest.height, latest.getImageInfo().getTimestamp()),
        )
        // Closing the wrapped frame must close the frame it came from exactly once.
        next.close()
        assertEquals(1, first.closed)
        // With the queue empty, the wrapper must return null rather than a wrapper around nothing.
        assertNull(source.acquireLatestImage())
        source.close()
        source.flush()
        // Close and flush must reach the reader in the order they were called.
        assertEquals(listOf("close", "flush"), calls)
        var heardFrom: Any? = null
        // Runnable::run executes inline, and the reader stub ignores the executor anyway, keeping
        // only the listener that the wrapper hands it.
        source.setImageListener({ heardFrom = it }, Runnable::run)
        // Even when the reader fires with a null source, the user's listener must receive the
        // wrapper itself.
        readerListener!!.onImageAvailable(null)
        assertSame(source, heardFrom)
    }

    @Test
    fun imagePlaneIsThePlanes() {
        val buffer = ByteBuffer.allocate(16)
        // The wrapper must return row stride 8, pixel stride 4 and the same buffer object that the
        // plane holds.
        val plane: ImagePlane = MultiWrapper(0, Plane(8, 4, buffer))
        assertEquals(listOf(8, 4, buffer), listOf(plane.getRowStride(), plane.getPixelStride(), plane.getBuffer()))
    }

    @Test
    fun resultCallbacksRunTheTaskOrCloseTheFrame() {
        var runs = 0
        // With kind 0 over a task, success runs the task and failure must not, so runs ends at 1.
        val task = MultiWrapper(0, PendingTask { runs++ })
        task.onVoidResult(null)
        task.onFailure(Exception())
        assertEquals(1, runs)
        val frame = Frame(1, 1, 0)
        // Kinds 14 and 15 both wrap the same frame. Across the four success and failure calls, the
        // frame must be closed exactly twice.
        for (kind in listOf(14, 15)) {
            MultiWrapper(kind, frame).onVoidResult(null)
            MultiWrapper(kind, frame).onFailure(Exception())
        }
        assertEquals(2, frame.closed)
    }

    @Test
    fun frameGeometryWrappersAreValues() {
        // This constructor takes size, metering rect and meter directly, with no kind or target.
        val geometry = MultiWrapper(Size(4, 3), Rect(0, 0, 2, 2), 1)
        val same = MultiWrapper(Size(4, 3), Rect(0, 0, 2, 2), 1)
        assertEquals(geometry, geometry)
        assertEquals(same, geometry)
        assertEquals(same.hashCode(), geometry.hashCode())
        // toString must match that of the data class FrameGeometry built from the same three
        // values.
        assertEquals(FrameGeometry(Size(4, 3), Rect(0, 0, 2, 2), 1).toString(), geometry.toString())
        // Changing only the size, or only the last value, must break equality.
        assertNotEquals(MultiWrapper(Size(5, 3), Rect(0, 0, 2, 2), 1), geometry)
        assertNotEquals(MultiWrapper(Size(4, 3), Rect(0, 0, 2, 2), 2), geometry)
    }
}
