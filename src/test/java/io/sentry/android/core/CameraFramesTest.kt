/*
 * Robolectric tests for camera plumbing reached through CallbackDispatcher: a frame buffer that
 * keeps only frames whose focus has settled, a preview request served with a Flutter surface
 * producer's surface, and futures completed from a coroutine Job or from a suspend fetch. The
 * tests decide what was kept or released by reading each frame's closed flag, the order in which
 * the producer was called, and the surface's validity.
 */
package io.sentry.android.core

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import io.flutter.view.TextureRegistry.SurfaceProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
class CameraFramesTest {
    /**
     * Exposure and white balance always report converged, so the focus state alone decides whether
     * the buffer keeps a frame.
     */
    private class Frame(val focus: N.s_2) : H.j0_2 {
        var closed = false

        override fun s() =
            T.b_2(
                object : N.v_2 {
                    override fun f() = focus

                    override fun d() = N.r_2.CONVERGED

                    override fun e() = N.t_2.CONVERGED
                },
            )

        override fun close() {
            closed = true
        }
    }

    @Test
    fun frameBufferKeepsTheNewestThreeSettledFrames() {
        val zsl = s.O(object : io.sentry.util.r_2 {})
        val buffer = CallbackDispatcher(0, zsl)
        val frames = List(5) { Frame(if (it % 2 == 0) N.s_2.LOCKED_FOCUSED else N.s_2.PASSIVE_FOCUSED) }
        for (frame in frames) buffer.j { frame }
        // Locked and passive focus are both accepted: the three kept are frames 4, 3 and 2, newest
        // first, and frames 0 and 1 are closed as they are pushed out.
        assertEquals(frames.drop(2).reversed(), zsl.c.X.toList())
        assertEquals(listOf(true, true, false, false, false), frames.map { it.closed })
        val searching = Frame(N.s_2.SCANNING)
        // A frame whose focus is still scanning is closed instead of kept.
        buffer.j { searching }
        assertTrue(searching.closed)
        // A throwing acquire leaves the buffer at three frames and logs a single message under the
        // CXCP tag.
        buffer.j { throw IllegalStateException() }
        assertEquals(3, zsl.c.X.size)
        assertEquals("Failed to acquire latest image", ShadowLog.getLogsForTag("CXCP").single().msg)
    }

    @Test
    fun previewRequestGetsTheProducersSurfaceUntilItIsDone() {
        // The surface wraps a texture so the test can check afterwards that it was released.
        val producerSurface = Surface(SurfaceTexture(0))
        val calls = mutableListOf<Any?>()
        val done = CountDownLatch(1)
        val producer =
            object : SurfaceProducer {
                override val surface = producerSurface

                override fun setCallback(callback: SurfaceProducer.Callback) {
                    calls += callback
                }

                override fun setSize(width: Int, height: Int) {
                    calls += Size(width, height)
                }
            }
        // The request asks for 640x480 and reports completion through the given executor; the
        // latch lets the test wait for the listener however that executor runs it.
        val request =
            object : H.I0_2 {
                override val b = Size(640, 480)

                override fun a(surface: Surface, executor: Executor, listener: Consumer<Any?>) {
                    calls += surface
                    executor.execute {
                        listener.accept("done")
                        done.countDown()
                    }
                }
            }
        // The expected order is that the producer first gets a callback holding the request, is
        // then sized to the request, and only then does the request receive the producer's
        // surface.
        CallbackDispatcher(0, producer).f(request)
        assertSame(request, (calls[0] as r4.b_2).request)
        assertEquals(listOf(Size(640, 480), producerSurface), calls.drop(1))
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Once the listener has run, the producer's surface has been released.
        assertFalse(producerSurface.isValid)
    }

    @Test
    fun futuresCompleteWithTheJobOrTheFetch() {
        val job = Job()
        val future = CallbackToFutureAdapter.getFuture(CallbackDispatcher(13, job))
        // The resolver's tag shows in the future's text, and the future stays open until the job
        // ends.
        assertTrue(future.toString().contains("Job.asListenableFuture"))
        assertFalse(future.isDone)
        job.complete()
        // A job that completes normally gives the future a null value.
        assertNull(future.get())
        val failing = Job()
        val failed = CallbackToFutureAdapter.getFuture(CallbackDispatcher(13, failing))
        failing.completeExceptionally(IOException("gone"))
        // A failed job fails the future with the job's cause, which get wraps in an
        // ExecutionException.
        assertEquals("gone", assertThrows(ExecutionException::class.java) { failed.get() }.cause!!.message)
        val pipe =
            object : s.D_2 {
                override val g = CoroutineScope(Dispatchers.Default)

                override suspend fun a() = listOf("0", "1")
            }
        // The fetch runs in the pipe's scope on Dispatchers.Default, so the test waits up to five
        // seconds for the list.
        val fetched = CallbackToFutureAdapter.getFuture(CallbackDispatcher(0, pipe))
        assertEquals(listOf("0", "1"), fetched.get(5, TimeUnit.SECONDS))
    }
}
