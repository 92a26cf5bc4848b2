/*
 * Gathers stateless helpers: a factory for atomic sequence states, a check that rejects feature
 * groups needing absent use cases, camera identity creation, a video use case test, lazy wrapping
 * of a deferred action, and logging through android.util.Log.
 */
package util

import android.util.Log
import app.bridge.MultiWrapper
import camera.CameraIdentity
import camera.UseCaseItem
import concurrency.SequenceState
import config.SessionRequest
import futures.DeferredAction
import impl.CameraInfoSource
import state.AtomicStateHolder
import usecases.FeatureGroup
import usecases.UseCaseType

object AtomicFactory {
    fun create(initial: SequenceState) = AtomicStateHolder(initial)
}

object CameraFeatureResolver {
    /** Throws IllegalArgumentException when a feature of [group] lacks the use case it needs. */
    fun checkSupported(cameraInfo: CameraInfoSource, request: SessionRequest, group: FeatureGroup) {
        // Stops at the first feature whose required use case is absent. The exception message is
        // the requirement's name, for example IMAGE_CAPTURE for an image format feature.
        for (feature in group.features) {
            val requirement = MultiWrapper.checkRequiredUseCase(feature, request.useCases)
            if (requirement != null) throw IllegalArgumentException(requirement.name)
        }
    }
}

object CameraIdentities {
    /**
     * Only id is kept, so two identities built from the same id are equal.
     */
    fun create(id: String, a: Any?, b: Any?) = CameraIdentity(id)
}

object FeatureChecker {
    fun isVideoCaptureUseCase(useCase: UseCaseItem) = useCase.type == UseCaseType.VIDEO_CAPTURE
}

/** Its holder runs the action once, on the first get. */
object LazyHolder {
    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first gets still invoke the action
     * only once.
     */
    fun create(action: DeferredAction): Lazy<Any?> = lazy(action)
}

/** Writes through android.util.Log under the given tag. */
object Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun warn(tag: String, msg: String, t: Throwable) {
        Log.w(tag, msg, t)
    }

    fun error(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }

    /**
     * The arguments are swapped on the way through: this takes level first, while Log.isLoggable
     * takes the tag first.
     */
    fun isLoggable(level: Int, tag: String) = Log.isLoggable(tag, level)
}
