/*
 * Tests the kind-22 wrapper as the camera-list observer of a presence provider. A new list flows
 * to removals, then the repository, then dependent listeners, then additions, then a change
 * notice. A refusal or a failure at any step must leave the previous cameras in place, undoing the
 * steps already taken. Other kinds hand the list to a consumer, and an observer error schedules
 * the provider's refresher on the main thread only while the provider is active.
 */
package app.bridge

import android.os.Looper
import camera.CameraIdentity
import consumers.ValueConsumer
import impl.CameraListListener
import impl.CameraPresenceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import util.CameraIdentities
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Builds identities through the shared helper, which keeps only the id string.
 */
private fun ids(vararg ids: String) = ids.map { CameraIdentities.create(it, null, null) }

@RunWith(RobolectricTestRunner::class)
class CameraPresenceTest {
    /** CameraX's presence provider over cameras "0" and "1"; it logs each change in order. */
    private class Provider : CameraPresenceProvider {
        val log = mutableListOf<String>()
        /**
         * Given as the pending retry so that tests can check whether an applied update cancels it.
         */
        val retry = CompletableFuture<Any>()
        /**
         * These switches make the validator refuse, the factory throw on update, or the change
         * notice throw.
         */
        var vetoes = false
        var factoryFails = false
        var notifyFails = false
        override val active = AtomicBoolean(true)
        override var refresher: Runnable? = null
        override var currentCameras = ids("0", "1")
        override val lock = Any()
        override var pendingRetry: Future<*>? = retry
        override val dependentListeners = mutableListOf<CameraListListener>()
        /**
         * Answers with the vetoes flag whatever the cameras are, so setting it refuses every
         * update.
         */
        override val validator = CameraPresenceProvider.Validator { _, _ -> vetoes }
        override val cameraFactory =
            object : CameraPresenceProvider.Factory {
                var available = listOf("0", "1")
                override val released = AtomicBoolean(false)

                // Passes ids through unfiltered, so every requested camera counts as available.
                override fun filterAvailable(ids: List<String>) = ids

                override fun updateCameras(ids: List<String>) {
                    // check throws IllegalStateException when the switch is on, before available
                    // changes.
                    check(!factoryFails)
                    available = ids
                }

                override fun getAvailableCameraIds() = available
            }
        override val cameraRepository =
            object : CameraPresenceProvider.Repository {
                // Reads currentCameras live, so the repository sees whatever the wrapper last
                // stored.
                override fun getCameras() = currentCameras

                override fun onCamerasUpdated(ids: List<String>) {
                    log += "repository $ids"
                }
            }

        override fun removeCamera(id: String) {
            log += "remove $id"
        }

        override fun addCamera(id: String) {
            log += "add $id"
        }

        override fun notifyPresenceChanged(added: Set<CameraIdentity>, removed: Set<CameraIdentity>) {
            check(!notifyFails)
            log += "changed ${added.map { it.getId() }} ${removed.map { it.getId() }}"
        }
    }

    @Test
    fun newCameraListReachesEveryPart() {
        val provider = Provider()
        provider.dependentListeners += CameraListListener { provider.log += "listener $it" }
        val wrapper = MultiWrapper(22, provider)
        // Going from 0,1 to 1,2 removes 0 and adds 2. Between those steps, the repository and the
        // listeners receive the new id strings.
        wrapper.onCameraListChanged(ids("1", "2"))
        assertEquals(
            listOf("remove 0", "repository [1, 2]", "listener [1, 2]", "add 2", "changed [2] [0]"),
            provider.log,
        )
        // The stored cameras follow the new list, and the pending retry is cancelled and cleared.
        assertEquals(ids("1", "2"), provider.currentCameras)
        assertTrue(provider.retry.isCancelled)
        assertNull(provider.pendingRetry)
        // Repeating the same list must change nothing, so the log stays at five entries.
        wrapper.onCameraListChanged(ids("1", "2"))
        assertEquals(5, provider.log.size)
        // A null list is taken as no cameras at all.
        wrapper.onCameraListChanged(null)
        assertEquals(emptyList<CameraIdentity>(), provider.currentCameras)
    }

    @Test
    fun failedOrRefusedUpdatesLeaveThePreviousCameras() {
        // Each failure is tried on a fresh provider: a vetoed update, a factory that throws, and
        // an inactive provider.
        for (failure in listOf("veto", "factory", "inactive")) {
            val provider = Provider()
            provider.vetoes = failure == "veto"
            provider.factoryFails = failure == "factory"
            provider.active.set(failure != "inactive")
            MultiWrapper(22, provider).onCameraListChanged(ids("1", "2"))
            // The first argument is the assertion message naming the case. Nothing may be logged,
            // the cameras must stay 0,1, and the retry must survive.
            assertEquals(failure, listOf<String>(), provider.log)
            assertEquals(failure, ids("0", "1"), provider.currentCameras)
            assertFalse(failure, provider.retry.isCancelled)
        }
        val provider = Provider()
        provider.dependentListeners += CameraListListener { provider.log += "listener $it" }
        // This listener throws for any list other than 0,1, so it fails on the new list after the
        // first listener has already logged it.
        provider.dependentListeners += CameraListListener { check(it == listOf("0", "1")) }
        MultiWrapper(22, provider).onCameraListChanged(ids("1", "2"))
        // After the failure the steps run backwards with the old list: first the listeners, then
        // the repository, then camera 0 is added back and camera 2 is removed.
        assertEquals(
            listOf("remove 0", "repository [1, 2]", "listener [1, 2]", "listener [0, 1]", "repository [0, 1]", "add 0", "remove 2"),
            provider.log,
        )
        assertEquals(ids("0", "1"), provider.currentCameras)
        val late = Provider()
        // Even a failure at the final change notice must leave the stored cameras at 0,1.
        late.notifyFails = true
        MultiWrapper(22, late).onCameraListChanged(ids("1", "2"))
        assertEquals(ids("0", "1"), late.currentCameras)
    }

    @Test
    fun otherKindsHandTheListToTheirConsumer() {
        var consumed: Any? = null
        // Kind 0 over a consumer passes the argument on as it is, even a value that is not a
        // camera list.
        MultiWrapper(0, ValueConsumer { consumed = it }).onCameraListChanged("list")
        assertEquals("list", consumed)
    }

    @Test
    fun observerErrorPostsTheRefresherWhileActive() {
        var refreshes = 0
        // Three providers are used: an active one with a refresher, an inactive one sharing that
        // refresher, and an active one with none.
        val withRefresher = Provider().apply { refresher = Runnable { refreshes++ } }
        val inactive = Provider().apply { refresher = withRefresher.refresher }.apply { active.set(false) }
        for (provider in listOf(withRefresher, inactive, Provider())) {
            MultiWrapper(22, provider).onObserverError(Exception())
        }
        // The refresher is posted to the main looper, not run inline, so nothing has run yet.
        assertEquals(0, refreshes)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling the looper runs exactly one refresh, which comes from the active provider that
        // has a refresher.
        assertEquals(1, refreshes)
        // With kind 0 and a null target, the error is logged exactly once under the adapter tag,
        // where ShadowLog captures it.
        MultiWrapper(0, null).onObserverError(Exception("lost"))
        assertEquals("Unexpected error in Observable", ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single().msg)
    }
}
