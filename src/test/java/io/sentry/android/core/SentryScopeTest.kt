/*
 * Robolectric tests for scope callbacks that CallbackDispatcher runs against a real Sentry Scope,
 * for lazily evaluated values, and for the persisted breadcrumbs queue. All the tests share one
 * SentryOptions that logs into a Lines logger, so levels and messages can be asserted. A temporary
 * folder serves as the cache directory whenever a test sets one.
 */
package io.sentry.android.core

import io.sentry.Breadcrumb
import io.sentry.ITransaction
import io.sentry.NoOpTransaction
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.a1_2
import io.sentry.android.core.internal.gestures.g_2
import io.sentry.android.replay.capture.p_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.ObjectQueue
import io.sentry.protocol.SentryId
import io.sentry.util.thread.ThreadChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Lines
import java.io.File
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class SentryScopeTest {
    /**
     * A new folder is made for each test and deleted afterwards, so every test's scope cache
     * starts empty.
     */
    @get:Rule val folder = TemporaryFolder()
    private val log = Lines()
    /**
     * Debug must be on for the options to pass log lines through to the logger.
     */
    private val options = SentryOptions().apply { setLogger(log); isDebug = true }
    private val scope = Scope(options)

    @Test
    fun scopeCallbacksReadAndSetTheScope() {
        val transaction = NoOpTransaction.getInstance()
        scope.transaction = transaction
        val holder = arrayOfNulls<ITransaction>(1)
        // With 3 as the first argument, the scope's transaction is copied into slot 0; with 2, the
        // scope and the transaction are passed to the gesture callback.
        CallbackDispatcher(3, holder).run(scope)
        assertSame(transaction, holder[0])
        var handed: List<Any?>? = null
        CallbackDispatcher(2, g_2 { s, t -> handed = listOf(s, t) }).run(scope)
        assertEquals(listOf(scope, transaction), handed)

        scope.addBreadcrumb(Breadcrumb("first"))
        val breadcrumbs = Ref.ObjectRef<Any?>()
        // The copy is taken at the moment of the call, so the breadcrumb added afterwards is not
        // in it.
        CallbackDispatcher(4, breadcrumbs).run(scope)
        scope.addBreadcrumb(Breadcrumb("second"))
        assertEquals(listOf("first"), (breadcrumbs.element as List<*>).map { (it as Breadcrumb).message })

        val noReplay = Ref.BooleanRef()
        // The same ref is set while the scope has no replay id and cleared once one exists.
        CallbackDispatcher(8, noReplay).run(scope)
        assertTrue(noReplay.element)
        scope.replayId = SentryId()
        CallbackDispatcher(8, noReplay).run(scope)
        assertFalse(noReplay.element)

        val context = PropagationContext()
        // The context passed in becomes the scope's propagation context, as the matching trace id
        // shows.
        CallbackDispatcher(0, context).run(scope)
        assertEquals(context.traceId, scope.propagationContext.traceId)
    }

    @Test
    fun replayStrategyFollowsTheScreen() {
        val changes = mutableListOf<Pair<String?, String?>>()
        val replayId = SentryId()
        val executor = Executors.newSingleThreadExecutor()
        val strategy =
            object : p_2(options, executor, { previous, current -> check(current != "Crash"); changes += previous to current }) {
                override fun f() = replayId
            }
        val replay = CallbackDispatcher(5, strategy)
        // The sequence is Home twice, then Crash. The repeated Home produces no change, and Crash,
        // although its callback fails and logs an error, is still remembered as the previous
        // screen, which later gives Crash to Cart.
        for (screen in listOf("a.b.Home", "a.b.Home", "a.b.Crash")) {
            scope.screen = screen
            replay.run(scope)
        }
        // The strategy's replay id ends up on the scope.
        assertEquals(replayId, scope.replayId)
        assertEquals(SentryLevel.ERROR to "Failed to execute task CaptureStrategy.runInBackground", log.lines.single())
        // The empty task submitted to the single-thread executor below finishes only after any
        // work queued before it, so the changes are complete when they are read.
        options.threadChecker = ThreadChecker.getInstance()
        scope.screen = "a.b.Cart"
        replay.run(scope)
        executor.submit {}.get()
        assertEquals(listOf(null to "Home", "Crash" to "Cart"), changes)
    }

    @Test
    fun acceptGivesTheScopeANewPropagationContext() {
        val before = scope.propagationContext.traceId
        // accept installs a new propagation context, so the trace id changes.
        CallbackDispatcher(0, scope).accept(scope.propagationContext)
        assertNotEquals(before, scope.propagationContext.traceId)
    }

    @Test
    fun lazyValuesAnswerTheTargetSerializerOrClassCheck() {
        val value = object : a1_2 {}
        // evaluate returns the value itself with 1, the options' serializer with 6, and false with
        // 0 and the logger.
        assertSame(value, CallbackDispatcher(1, value).evaluate())
        assertSame(options.serializer, CallbackDispatcher(6, object : io.sentry.cache.a_2 { override val W = options }).evaluate())
        assertEquals(false, CallbackDispatcher(0, options.logger).evaluate())
    }

    /**
     * The queue is built from the observer's options on each call, so tests can set the cache
     * directory first.
     */
    private fun breadcrumbsQueue() = CallbackDispatcher(7, PersistingScopeObserver(options)).evaluate() as ObjectQueue<*>

    @Test
    fun breadcrumbsQueueKeepsTheNewestInTheScopeCache() {
        options.cacheDirPath = folder.root.path
        // With at most two breadcrumbs, adding three keeps the newest two, and they are written to
        // breadcrumbs.json under .scope-cache.
        options.maxBreadcrumbs = 2
        @Suppress("UNCHECKED_CAST")
        val queue = breadcrumbsQueue() as ObjectQueue<Breadcrumb>
        for (message in listOf("a", "b", "c")) queue.add(Breadcrumb(message))
        assertEquals(listOf("b", "c"), queue.asList().map { it.message })
        assertTrue(File(folder.root, ".scope-cache/breadcrumbs.json").length() > 0)
    }

    @Test
    fun breadcrumbsQueueIsMadeAnewOrLeftEmpty() {
        // Without a cache directory, the queue has no file.
        assertNull(breadcrumbsQueue().file())
        options.cacheDirPath = folder.root.path
        val file = File(folder.root, ".scope-cache/breadcrumbs.json")
        file.parentFile.mkdirs()
        // A corrupt file is replaced by an empty queue, which logs at INFO; later, a directory
        // sitting where the file should be gives a queue with no file, which logs at ERROR.
        file.writeText("corrupt")
        val remade = breadcrumbsQueue()
        assertEquals(0, remade.size())
        // Closed so that its file can be deleted and replaced by a directory.
        remade.close()
        file.delete()
        File(file, "inside").mkdirs()
        assertNull(breadcrumbsQueue().file())
        assertEquals(listOf(SentryLevel.INFO, SentryLevel.ERROR), log.lines.map { it.first })
    }
}
