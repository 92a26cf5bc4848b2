/*
 * Robolectric tests that pin three behaviours of MultiWrapper, each reached through a different
 * constructor: moving a sequencer's state holder through its creation states, unregistering
 * requests by their persistent flag, and applying window insets to a CoordinatorLayout. Each test
 * inspects the object it handed in, or the state holder exposed as target, rather than the wrapper
 * itself.
 */
package app.bridge

import android.graphics.drawable.ColorDrawable
import androidx.coordinatorlayout.widget.CoordinatorLayout
import capture.RequestRegistry
import concurrency.PendingRequest
import concurrency.SequenceState
import concurrency.Sequencer
import insets.WindowInsetsData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import state.AtomicStateHolder

@RunWith(RobolectricTestRunner::class)
class WrapperStateTest {
    @Test
    fun sequencerGoesFromPendingThroughCreatingToCreated() {
        val wrapper = MultiWrapper(object : Sequencer {})
        val holder = wrapper.target as AtomicStateHolder
        assertEquals(SequenceState.PENDING, holder.state)
        runBlocking { wrapper.beginCreating() }
        assertEquals(SequenceState.CREATING, holder.state)
        wrapper.markCreated()
        assertEquals(SequenceState.CREATED, holder.state)
        // Both out-of-order calls must throw NullPointerException: marking created on a fresh
        // wrapper that never began creating, and, on the next line, beginning again once the state
        // is already CREATED.
        assertThrows(NullPointerException::class.java) { MultiWrapper(object : Sequencer {}).markCreated() }
        assertThrows(NullPointerException::class.java) { runBlocking { wrapper.beginCreating() } }
    }

    /**
     * The persistent flag is the only thing the registry looks at when unregistering.
     */
    private class Request(override val persistent: Boolean) : PendingRequest

    @Test
    fun unregisterDropsOnlyRequestsThatArentPersistent() {
        val kept = Request(true)
        val dropped = Request(false)
        val registry =
            object : RequestRegistry {
                override val requests = arrayListOf<PendingRequest>(kept, dropped)
            }
        val wrapper = MultiWrapper(0, registry)
        // Both requests are unregistered, but only the non-persistent one leaves the list; the
        // persistent one survives even its own unregister call.
        wrapper.unregisterCallback(dropped)
        wrapper.unregisterCallback(kept)
        assertEquals(listOf(kept), registry.requests)
    }

    @Test
    fun newInsetsAreKeptAndLaidOut() {
        var layouts = 0
        val layout =
            object : CoordinatorLayout(RuntimeEnvironment.getApplication()) {
                // The empty onLayout stops real child layout from running, and requestLayout is
                // counted so the test can tell whether applying insets asked for a new layout.
                override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

                override fun requestLayout() {
                    super.requestLayout()
                    layouts++
                }
            }
        val wrapper = MultiWrapper(0, layout)
        val top = WindowInsetsData(24, WindowInsetsData.Impl(false))
        // Reset after construction so that layout requests made while building the wrapper are not
        // counted; only those from onApplyWindowInsets matter.
        layouts = 0
        assertSame(top, wrapper.onApplyWindowInsets(layout, top))
        assertSame(top, layout.m0)
        assertTrue(layout.n0)
        assertFalse(layout.willNotDraw())
        val requested = layouts
        assertTrue(requested > 0)
        // An equal but separate insets object is returned as given, yet the layout still holds the
        // first object and no new layout is requested, so equality rather than identity decides
        // whether anything changes.
        val again = WindowInsetsData(24, WindowInsetsData.Impl(false))
        assertSame(again, wrapper.onApplyWindowInsets(layout, again))
        assertSame(top, layout.m0)
        assertEquals(requested, layouts)
        // Zero insets built with Impl(true) clear the layout's flag and make it skip drawing.
        val none = WindowInsetsData(0, WindowInsetsData.Impl(true))
        wrapper.onApplyWindowInsets(layout, none)
        assertFalse(layout.n0)
        assertTrue(layout.willNotDraw())
        // With a background set, going from the top insets back to none must leave drawing on, so
        // the background is still drawn.
        layout.background = ColorDrawable()
        wrapper.onApplyWindowInsets(layout, top)
        wrapper.onApplyWindowInsets(layout, none)
        assertFalse(layout.willNotDraw())
    }
}
