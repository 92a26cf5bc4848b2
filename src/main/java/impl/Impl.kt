/*
 * Defines the camera-side contracts: feature support queries, camera-list and image listeners, a
 * result callback with success and failure paths, and an immutable tag map. The presence provider
 * bundles an active flag, a refresher, a lock, a pending retry, dependent listeners, a factory, a
 * repository and a validator. The kind-22 wrapper reads and updates these when it applies a new
 * camera list, and undoes its steps if one of them fails.
 */
package impl

import camera.CameraIdentity
import feature.Feature
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

/** The camera's answer to which features it supports. */
interface CameraInfoSource {
    fun isSupported(feature: Feature): Boolean
}

fun interface CameraListListener {
    fun onCamerasUpdated(ids: List<String>)
}

fun interface ImageAvailableListener {
    fun onImageAvailable(source: Any?)
}

interface ResultCallback<T> {
    fun onVoidResult(v: T)

    fun onFailure(t: Throwable)
}

class TagSet(@JvmField val tags: Map<String, Any?>) {
    companion object {
        /**
         * A single shared instance that holds no tags.
         */
        @JvmField val empty = TagSet(emptyMap())
    }
}

/** CameraX's camera presence provider, as the kind-22 wrapper reads and updates it. */
interface CameraPresenceProvider {
    val active: AtomicBoolean
    /**
     * On an observer error, this is posted to the main thread, but only while active is true.
     */
    val refresher: Runnable?
    val cameraFactory: Factory?
    val cameraRepository: Repository?
    val validator: Validator?
    var currentCameras: List<CameraIdentity>
    val lock: Any
    var pendingRetry: Future<*>?
    val dependentListeners: Collection<CameraListListener>

    fun removeCamera(id: String)

    fun addCamera(id: String)

    fun notifyPresenceChanged(added: Set<CameraIdentity>, removed: Set<CameraIdentity>)

    interface Factory {
        val released: AtomicBoolean

        fun filterAvailable(ids: List<String>): Iterable<String>

        fun updateCameras(ids: List<String>)

        fun getAvailableCameraIds(): Collection<String>
    }

    interface Repository : CameraListListener {
        fun getCameras(): Collection<CameraIdentity>
    }

    fun interface Validator {
        /**
         * A true answer refuses the whole update, so the previous cameras stay.
         */
        fun isRemovalInvalid(cameras: Collection<CameraIdentity>, removed: Set<CameraIdentity>): Boolean
    }
}
