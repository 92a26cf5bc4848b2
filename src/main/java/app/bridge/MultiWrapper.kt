/*
 * Adapts one object to many roles: the integer kind picks the role, and target holds the delegate
 * that role works on. Constructors set kind and build or assign target. Each interface method
 * casts target to the type its role expects and forwards the call, so calling a method meant for
 * another role throws ClassCastException. Only a few members branch on kind: onObserverError,
 * onVoidResult, onFailure, onCameraListChanged and the equals/hashCode/toString trio. The kind-1
 * holder must go through beginCreating before markCreated, and the camera-list handler updates the
 * kind-22 provider with rollback on failure.
 */
package app.bridge

import accessibility.AccessibilityChannel

import android.graphics.Rect
import android.media.Image
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.coordinatorlayout.widget.CoordinatorLayout

import callbacks.ListenerAdapter

import camera.CameraIdentity
import camera.FrameGeometry
import camera.ImageAnalysisUseCase
import camera.ImageCaptureUseCase
import camera.ImageFrame
import camera.ImageHandle
import camera.ImageReaderDelegate
import camera.ImageSource
import camera.PreviewUseCase
import camera.UseCaseItem
import camera.WrappedImageProxy

import capture.RequestRegistry

import channels.KeyboardHandler
import channels.NavigationHandler

import collections.EmptyValue

import concurrency.PendingRequest
import concurrency.SequenceState
import concurrency.Sequencer

import config.SessionRequest

import consumers.ValueConsumer

import coordinator.CoordinatorParams

import engine.MessageDispatcher
import engine.ScriptExecutor

import feature.Feature

import features.FeatureType
import features.StabilizationFeature

import futures.DeferredAction

import grouping.ResolutionResult
import grouping.SupportedResult
import grouping.UnsupportedResult
import grouping.UseCaseRequirement

import holders.ValueHolder

import impl.CameraInfoSource
import impl.CameraListListener
import impl.CameraPresenceProvider
import impl.ImageAvailableListener
import impl.ResultCallback
import impl.TagSet

import insets.InsetsListener
import insets.WindowInsetsData

import io.flutter.plugin.common.MethodChannel
import io.sentry.android.core.x0_2

import messaging.BinaryHandler
import messaging.MessageCodec
import messaging.MessageHandler
import messaging.Messenger
import messaging.ReplyCallback
import messaging.StandardCodec

import metadata.ConfigException
import metadata.ImageInfoWrapper

import planes.ImagePlane

import semantics.AccessibilityHandler

import stabilization.StabilizationMode

import state.AtomicStateHolder

import tags.FrameInfo

import tasks.PendingTask

import threading.TaskPoster

import usecases.FeatureGroup
import usecases.UseCaseType

import util.AtomicFactory
import util.CameraFeatureResolver
import util.CameraIdentities
import util.FeatureChecker
import util.LazyHolder
import util.Logger

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Multi-purpose adapter: [kind] selects the behaviour and [target] holds the wrapped object.
 */
class MultiWrapper(
    @JvmField val kind: Int,
    @JvmField var target: Any?,
) : InsetsListener, Messenger, ImageSource, ImagePlane, ResultCallback<Void?>, MessageHandler {
    /**
     * Leaves target null, so any forwarding member fails until target is assigned from outside.
     */
    constructor(kind: Int, via: Boolean) : this(kind, null)

    /**
     * Kind 29 keeps the navigation MethodChannel as its target; the method-call handler is
     * registered only after target is set.
     */
    constructor(executor: ScriptExecutor) : this(29, null) {
        val handler = NavigationHandler()
        val channel =
            MethodChannel(
                executor,
                "flutter/navigation",
                MessageCodec.instance,
                null,
            )
        target = channel
        channel.setMethodCallHandler(handler)
    }

    /**
     * Kind 28 registers a KeyboardHandler built around this wrapper on the keyboard channel;
     * target stays null because the channel is not kept.
     */
    constructor(messenger: Messenger) : this(28, null) {
        val handler = KeyboardHandler(this)
        MethodChannel(
            messenger,
            "flutter/keyboard",
            StandardCodec.instance,
            null,
        ).setMethodCallHandler(handler)
    }

    /**
     * Kind 16 is a value-like wrapper: equals, hashCode and toString all defer to the
     * FrameGeometry, so two kind-16 wrappers with equal geometry compare equal.
     */
    constructor(size: Size, meteringRect: Rect, meter: Int) :
        this(16, null) {
        target = FrameGeometry(size, meteringRect, meter)
    }

    /**
     * Kind 1 holds an atomic state that starts at PENDING and is advanced by beginCreating and
     * then markCreated.
     */
    constructor(sequencer: Sequencer) : this(1, null) {
        target = AtomicFactory.create(SequenceState.PENDING)
    }

    /**
     * The kind alone chooses the target: 5, 10, 18 and 23 get their own holder objects, and any
     * other kind gets EmptyValue.INSTANCE. DeferredAction receives this wrapper, so that holder
     * can refer back to it.
     */
    constructor(kind: Int) : this(kind, null) {
        target =
            when (kind) {
                5 -> ValueHolder()
                10 -> LazyHolder.create(DeferredAction(1, this))
                18 -> AtomicBoolean(false)
                23 -> androidx.lifecycle.C_2()
                else -> EmptyValue.INSTANCE
            }
    }

    private fun ignoreError(throwable: Throwable) {}

    /**
     * getAndSet stores CREATED before the check. If the previous state was PENDING (beginCreating
     * was skipped), the state still ends as CREATED and the call then throws.
     */
    fun markCreated() {
        val holder = target as AtomicStateHolder
        if (AtomicStateHolder.updater.getAndSet(holder, SequenceState.CREATED) != SequenceState.CREATING) {
            throw NullPointerException()
        }
    }

    suspend fun beginCreating() {
        // compareAndSet succeeds only from PENDING, so a second call throws because the state is
        // already CREATING or CREATED.
        if (!(target as AtomicStateHolder).compareAndSet(SequenceState.PENDING, SequenceState.CREATING)) {
            throw NullPointerException()
        }
    }

    /**
     * Searches combinations of optional feature groups by priority, depth first. At each index it
     * first tries with groups[idx] added and falls back to leaving it out, so earlier groups win.
     * With groups [A],[B] the leaves are tried in this order: B+A, A, B, none. The first
     * SupportedResult is returned, and up to 2^n leaves may be checked.
     */
    fun resolveFeatureGroup(
        request: SessionRequest,
        groups: ArrayList<out Collection<Feature>>,
        idx: Int,
        features: List<Feature>,
    ): ResolutionResult {
        if (idx < groups.size) {
            return resolveFeatureGroup(
                request,
                groups,
                idx + 1,
                groups[idx] + features,
            ).let { resolved -> if (resolved is SupportedResult) resolved else resolveFeatureGroup(request, groups, idx + 1, features) }
        }
        // A leaf always includes the request's own features, so the last leaf, with nothing
        // optional added, checks just those.
        val resolvedFeatures = request.features + features
        Logger.debug(
            "DefaultFeatureGroupResolver",
            "getFeatureListResolvedByPriority: features = $resolvedFeatures, useCases = ${request.useCases}",
        )
        val types = mutableListOf<FeatureType>()
        for (feature in resolvedFeatures) {
            types.add(feature.getType())
        }
        // A combination with two features of the same type is rejected at once. For example, two
        // FPS_RANGE features give UnsupportedResult before any camera check runs.
        val uniqueTypes = types.distinct()
        for (type in uniqueTypes) {
            val sameType =
                resolvedFeatures.filter { feature -> feature.getType() == type }
            if (sameType.size > 1) return UnsupportedResult.INSTANCE
        }
        // Only the role whose target is a CameraInfoSource can reach this point; other targets
        // throw ClassCastException here.
        val cameraInfo = target as CameraInfoSource
        val group = FeatureGroup(resolvedFeatures)
        // Each feature's own support check runs before the combined check below, and the first
        // unsupported feature ends the search for this leaf.
        for (feature in resolvedFeatures) {
            if (!feature.isSupported(request, cameraInfo)) {
                Logger.debug("CameraInfoInternal", "$feature is not supported.")
                return UnsupportedResult.INSTANCE
            }
        }
        // Only IllegalArgumentException and ConfigException become UnsupportedResult. Any other
        // exception propagates out through every level of the recursion.
        try {
            CameraFeatureResolver.checkSupported(cameraInfo, request, group)
        } catch (e: Exception) {
            // The stack trace is logged only when debug logging is enabled for this tag.
            if (e !is IllegalArgumentException && e !is ConfigException) throw e
            if (Logger.isLoggable(Log.DEBUG, "CameraInfoInternal")) {
                Log.d("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
            }
            return UnsupportedResult.INSTANCE
        }
        return SupportedResult(
            FeatureGroup(resolvedFeatures),
        )
    }

    /**
     * Persistent requests stay registered. Others are removed while holding the requests
     * collection's monitor, so the removal serialises with other code that locks that collection.
     */
    fun unregisterCallback(callback: PendingRequest) {
        if (!callback.persistent) {
            val registry = target as RequestRegistry
            synchronized(registry.requests) {
                registry.requests.remove(callback)
            }
        }
    }

    /**
     * For kind 22 an error triggers a refresh only while the provider is active and has a
     * refresher. Every other kind just logs the error.
     */
    fun onObserverError(t: Throwable) {
        when (kind) {
            22 -> {
                val provider = target as CameraPresenceProvider
                if (provider.active.get()) {
                    Logger.error(
                        "CameraPresencePrvdr",
                        "Error from source camera presence observable. Triggering refresh.",
                        t,
                    )
                    val refresher = provider.refresher
                    if (refresher != null) {
                        TaskPoster.post(x0_2(14, refresher))
                    }
                }
            }
            else -> Logger.error("ObserverToConsumerAdapter", "Unexpected error in Observable", t)
        }
    }

    /**
     * Kinds 14 and 15 ignore success, because their resource is closed only in onFailure. Every
     * other kind runs its PendingTask when the result arrives.
     */
    override fun onVoidResult(v: Void?) {
        when (kind) {
            14 -> {}
            15 -> {}
            else -> (target as PendingTask).run()
        }
    }

    /**
     * This and the image-reader members below forward to an ImageReaderDelegate target unchanged.
     */
    override fun getImageFormat(): Int = (target as ImageReaderDelegate).getImageFormat()

    override fun close() {
        (target as ImageReaderDelegate).close()
    }

    override fun getHeight(): Int = (target as ImageReaderDelegate).height

    override fun sendBinaryMessageWithReply(
        channel: String,
        message: ByteBuffer,
        callback: ReplyCallback?,
    ) {
        (target as MessageDispatcher).sendBinaryMessageWithReply(channel, message, callback)
    }

    /**
     * The acquired image is wrapped with fresh metadata; a null image passes through as null.
     */
    override fun acquireNextImage(): ImageFrame? = wrapImageProxy((target as ImageReaderDelegate).acquireNextImage())

    override fun buildHints(clazz: MessageCodec): io.sentry.hints.j_2 = (target as MessageDispatcher).buildHints(clazz)

    override fun sendMessageWithHints(
        channel: String,
        message: BinaryHandler?,
        callback: io.sentry.hints.j_2?,
    ) {
        (target as MessageDispatcher).sendMessageWithHints(channel, message, callback)
    }

    /**
     * The plane members (pixel stride, row stride, buffer) treat target as an Image.Plane.
     */
    override fun getPixelStride(): Int = (target as Image.Plane).pixelStride

    override fun getMaxImages(): Int = (target as ImageReaderDelegate).getMaxImages()

    override fun getWidth(): Int = (target as ImageReaderDelegate).width

    override fun getSurface(): Surface? = (target as ImageReaderDelegate).surface

    /**
     * The caller's listener is wrapped in a ListenerAdapter together with this wrapper before it
     * is registered with the delegate.
     */
    override fun setImageListener(
        listener: ImageAvailableListener,
        executor: Executor,
    ) {
        (target as ImageReaderDelegate).setImageListener(ListenerAdapter(6, this, listener), executor)
    }

    override fun getBuffer(): ByteBuffer = (target as Image.Plane).buffer

    /**
     * Same wrapping as acquireNextImage, applied to the newest available image.
     */
    override fun acquireLatestImage(): ImageFrame? = wrapImageProxy((target as ImageReaderDelegate).acquireLatestImage())

    /**
     * Kind 16 hashes through FrameGeometry to stay consistent with equals; other kinds keep
     * identity hashing.
     */
    override fun hashCode(): Int {
        if (kind == 16) {
            return (target as FrameGeometry).hashCode()
        }
        return super.hashCode()
    }

    /**
     * For kind 22 the provider's camera list is refreshed. Any other kind passes the value
     * straight to its ValueConsumer target. Nothing happens while the provider is inactive or
     * lacks a factory, repository or validator.
     */
    fun onCameraListChanged(value: Any?) {
        when (kind) {
            22 -> {
                val identities = value as List<CameraIdentity>?
                if ((target as CameraPresenceProvider).active.get()) {
                    val provider = target as CameraPresenceProvider
                    val factory = provider.cameraFactory
                    if (factory != null) {
                        val repository = provider.cameraRepository
                        if (repository != null) {
                            val validator = provider.validator
                            if (validator != null) {
                                // A null list is treated as empty, so every current camera becomes
                                // a removal candidate.
                                val ids = identities?.map { it.getId() } ?: emptyList()
                                try {
                                    // This pre-check tests whether the update would remove cameras
                                    // that the validator refuses to drop. If so, the update is
                                    // abandoned before anything changes.
                                    val current = provider.currentCameras
                                    val available =
                                        if (factory.released.get()) {
                                            emptyList()
                                        } else {
                                            factory.filterAvailable(ids).toList()
                                        }
                                    val availableIdentities = available.map { CameraIdentities.create(it, null, null) }
                                    // Example: current cameras {0,1} and available {0} give
                                    // removed {1}, which the validator then judges against the
                                    // repository's cameras.
                                    val removed =
                                        current.toSet() - availableIdentities.toSet()
                                    if (removed.isNotEmpty() && validator.isRemovalInvalid(repository.getCameras(), removed)) {
                                        Logger.warn("CameraPresencePrvdr", "Camera removal update invalid. Aborting.")
                                        return
                                    }
                                } catch (e: Exception) {
                                    Logger.warn(
                                        "CameraPresencePrvdr",
                                        "Failed to interrogate camera factory. Falling back to full update.",
                                        e,
                                    )
                                }
                                try {
                                    // If the factory cannot update, the handler returns without
                                    // touching the provider's state.
                                    factory.updateCameras(ids)
                                } catch (e: Exception) {
                                    Logger.warn(
                                        "CameraPresencePrvdr",
                                        "CameraFactory failed to update. The camera list may be stale until the next update.",
                                        e,
                                    )
                                    return
                                }
                                // The list of record is the factory's available IDs after the
                                // update, not the incoming list.
                                val updated =
                                    factory.getAvailableCameraIds().map {
                                        CameraIdentities.create(it, null, null)
                                    }
                                if (updated != provider.currentCameras) {
                                    val presence = target as CameraPresenceProvider
                                    val previous = presence.currentCameras.toList()
                                    if (updated != previous) {
                                        // An update that changes the list cancels any scheduled
                                        // retry under the provider lock, because the retry would
                                        // be redundant.
                                        synchronized(presence.lock) {
                                            if (presence.pendingRetry != null) {
                                                Logger.debug(
                                                    "CameraPresencePrvdr",
                                                    "Camera list updated. Cancelling any pending retries.",
                                                )
                                                presence.pendingRetry!!.cancel(false)
                                                presence.pendingRetry = null
                                            }
                                        }
                                        // Example: previous [0,1] and updated [1,2] give added {2}
                                        // and removed {0}.
                                        val previousSet = previous.toSet()
                                        val updatedSet = updated.toSet()
                                        val added = updatedSet - previousSet
                                        val removed = previousSet - updatedSet
                                        // Each component is recorded once it has accepted the new
                                        // IDs, so a rollback can restore them in reverse order.
                                        val notified = ArrayList<Any>()
                                        val updatedIds = updated.map { it.getId() }
                                        try {
                                            // Removals are applied before the repository and the
                                            // listeners hear about the new list, and additions
                                            // only after the list is stored.
                                            for (identity in removed) {
                                                presence.removeCamera(identity.getId())
                                            }
                                            val currentRepository = presence.cameraRepository
                                            if (currentRepository != null) {
                                                Logger.debug("CameraPresencePrvdr", "Updating CameraRepository...")
                                                currentRepository.onCamerasUpdated(updatedIds)
                                                notified.add(currentRepository)
                                                Logger.debug("CameraPresencePrvdr", "CameraRepository updated successfully.")
                                            }
                                            if (presence.dependentListeners.isNotEmpty()) {
                                                Logger.debug(
                                                    "CameraPresencePrvdr",
                                                    "Updating " + presence.dependentListeners.size + " dependent listeners...",
                                                )
                                                for (listener in presence.dependentListeners) {
                                                    listener.onCamerasUpdated(updatedIds)
                                                    notified.add(listener)
                                                }
                                            }
                                            // currentCameras is set before the added cameras are
                                            // registered, so addCamera runs against the new list.
                                            presence.currentCameras = updated
                                            for (identity in added) {
                                                presence.addCamera(identity.getId())
                                            }
                                            // Observers are notified only after every step has
                                            // succeeded; an exception anywhere above skips this
                                            // call.
                                            presence.notifyPresenceChanged(added, removed)
                                        } catch (e: Exception) {
                                            Logger.error(
                                                "CameraPresencePrvdr",
                                                "A core module failed to update. Rolling back changes.",
                                                e,
                                            )
                                            val previousIds = previous.map { it.getId() }
                                            // Rollback goes newest-first and gives each notified
                                            // component the previous IDs. One listener failing to
                                            // roll back is logged and does not stop the others.
                                            for (item in notified.asReversed()) {
                                                val listener = item as CameraListListener
                                                try {
                                                    listener.onCamerasUpdated(previousIds)
                                                } catch (e1: Exception) {
                                                    Logger.error(
                                                        "CameraPresencePrvdr",
                                                        "Failed to rollback listener: $listener",
                                                        e1,
                                                    )
                                                }
                                            }
                                            // The previous list is stored again, and each camera step
                                            // is undone with its inverse: removed cameras are added
                                            // back and added ones removed.
                                            presence.currentCameras = previous
                                            for (identity in removed) {
                                                presence.addCamera(identity.getId())
                                            }
                                            for (identity in added) {
                                                presence.removeCamera(identity.getId())
                                            }
                                            // After a rollback the handler returns, and the
                                            // presence change is never announced.
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> (target as ValueConsumer).accept(value)
        }
    }

    /**
     * Row stride comes from the wrapped Image.Plane.
     */
    override fun getRowStride(): Int = (target as Image.Plane).rowStride

    /**
     * Kind 16 prints its FrameGeometry; other kinds use the default identity string.
     */
    override fun toString(): String {
        if (kind == 16) {
            return (target as FrameGeometry).toString()
        }
        return super.toString()
    }

    override fun flush() {
        (target as ImageReaderDelegate).flush()
    }

    /**
     * For kind 16 the geometry is compared with the other wrapper's target. A non-MultiWrapper
     * argument is compared as null, and any other kind uses identity.
     */
    override fun equals(other: Any?): Boolean {
        if (kind == 16) return (target as FrameGeometry).equals((other as? MultiWrapper)?.target)
        return super.equals(other)
    }

    /**
     * This is the same call as sendMessageWithHints with no hints.
     */
    override fun sendMessage(
        channel: String,
        message: BinaryHandler?,
    ) {
        (target as MessageDispatcher).sendMessageWithHints(channel, message, null)
    }

    /**
     * Kinds 14 and 15 close their frame or handle only on failure. Other kinds ignore failures,
     * and their success path is handled in onVoidResult.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            14 -> {
                (target as ImageFrame).close()
            }
            15 -> {
                (target as ImageHandle).close()
            }
            else -> {}
        }
    }

    /**
     * Acts only when the insets differ from those already stored on the layout. Otherwise it does
     * nothing and returns the same insets.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsData,
    ): WindowInsetsData {
        val impl = insets.impl
        val layout = target as CoordinatorLayout
        if (!Objects.equals(layout.m0, insets)) {
            layout.m0 = insets
            // Drawing is enabled when there is a positive top inset or a background. Example: top
            // inset 0 and no background make the layout skip drawing.
            val drawBackground = insets.getTopInset() > 0
            layout.n0 = drawBackground
            layout.setWillNotDraw(!drawBackground && layout.background == null)
            if (!impl.isConsumed()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child = layout.getChildAt(i)
                    if (child.fitsSystemWindows && (child.layoutParams as CoordinatorParams).behavior != null && impl.isConsumed()) {
                        break
                    }
                }
            }
            // A layout pass is requested every time the insets change, so children are measured
            // against the new values.
            layout.requestLayout()
        }
        return insets
    }

    override fun sendBinaryMessage(
        channel: String,
        message: ByteBuffer,
    ) {
        (target as MessageDispatcher).sendBinaryMessageWithReply(channel, message, null)
    }

    companion object {
        /**
         * Returns a requirement that names the missing use case for a feature, or null when the
         * list already satisfies it. Example: DYNAMIC_RANGE with only an ImageAnalysisUseCase
         * yields a requirement naming PREVIEW or VIDEO_CAPTURE.
         */
        @JvmStatic
        fun checkRequiredUseCase(
            feature: Feature,
            list: List<UseCaseItem>,
        ): UseCaseRequirement? {
            // Each flag is computed once over the whole list; the feature type then decides which
            // flag matters.
            val hasImageCaptureUseCase = list.any { it is ImageCaptureUseCase }
            val hasPreviewOrVideoCapture =
                list.any {
                    it is PreviewUseCase || FeatureChecker.isVideoCaptureUseCase(it)
                }
            val hasPreviewImageAnalysisOrVideoCapture =
                list.any {
                    it is PreviewUseCase ||
                        it is ImageAnalysisUseCase ||
                        FeatureChecker.isVideoCaptureUseCase(it)
                }
            val hasVideoCapture =
                list.any {
                    FeatureChecker.isVideoCaptureUseCase(it)
                }
            val featureType = feature.getType()
            val name =
                when (featureType) {
                    // IMAGE_FORMAT is satisfied only by an ImageCaptureUseCase.
                    FeatureType.IMAGE_FORMAT -> {
                        if (hasImageCaptureUseCase) null else UseCaseType.IMAGE_CAPTURE.toString()
                    }
                    FeatureType.DYNAMIC_RANGE -> {
                        if (hasPreviewOrVideoCapture) null else UseCaseType.PREVIEW.toString() + " or " + UseCaseType.VIDEO_CAPTURE
                    }
                    // FPS_RANGE accepts any of preview, image analysis or video capture.
                    FeatureType.FPS_RANGE -> {
                        if (hasPreviewImageAnalysisOrVideoCapture) {
                            null
                        } else {
                            UseCaseType.PREVIEW.toString() +
                                " or " + UseCaseType.VIDEO_CAPTURE + " or " + UseCaseType.IMAGE_ANALYSIS
                        }
                    }
                    FeatureType.RECORDING_QUALITY -> {
                        if (hasVideoCapture) {
                            null
                        } else {
                            UseCaseType.VIDEO_CAPTURE.toString()
                        }
                    }
                    FeatureType.VIDEO_STABILIZATION -> {
                        // A VIDEO_STABILIZATION feature must be a StabilizationFeature or the cast
                        // throws. ON needs video capture, PREVIEW accepts preview, analysis or
                        // video, and any other mode needs nothing.
                        when ((feature as StabilizationFeature).mode) {
                            StabilizationMode.ON -> {
                                if (hasVideoCapture) {
                                    null
                                } else {
                                    UseCaseType.VIDEO_CAPTURE.toString()
                                }
                            }
                            StabilizationMode.PREVIEW -> {
                                if (hasPreviewImageAnalysisOrVideoCapture) {
                                    null
                                } else {
                                    UseCaseType.PREVIEW.toString() + " or " +
                                        UseCaseType.VIDEO_CAPTURE + " or " + UseCaseType.IMAGE_ANALYSIS
                                }
                            }
                            else -> null
                        }
                    }
                }
            return if (name != null) {
                UseCaseRequirement(name, feature)
            } else {
                null
            }
        }

        /**
         * Rebuilds image metadata with an empty tag set and the source image's timestamp, with no
         * other fields carried over. The size is taken from the image's own width and height, and
         * a null image returns null.
         */
        @JvmStatic
        fun wrapImageProxy(image: ImageFrame?): WrappedImageProxy? {
            if (image == null) return null
            val tags = TagSet.empty
            val size = Size(image.width, image.height)
            val imageInfo = image.getImageInfo()
            return WrappedImageProxy(
                image,
                size,
                ImageInfoWrapper(FrameInfo(null, tags, imageInfo.getTimestamp())),
            )
        }
    }

    /**
     * Handles a map message with a "type" key, an optional "data" map and, for node events, a
     * "nodeId". Whatever the outcome, the reply is sent with null.
     */
    override fun handleAccessibilityMessage(
        annotatedEvent: Any?,
        reply: io.sentry.internal.debugmeta.b_2,
    ) {
        val channel = target as AccessibilityChannel
        // With no handler attached the message is acknowledged at once, and no key of the map is
        // read.
        if (channel.handler == null) {
            reply.h(null)
            return
        }
        val hashMap = annotatedEvent as HashMap<*, *>
        val type = hashMap["type"] as String
        val payload = hashMap["data"] as HashMap<*, *>?
        when (type) {
            "announce" -> {
                // announce and tooltip require a "data" map; without one the non-null assertion
                // throws. A missing message inside that map is simply skipped.
                val message = payload!!["message"] as String?
                if (message != null) {
                    val handler = channel.handler as AccessibilityHandler
                    // On API 36 and above a deprecation warning is logged, but the announcement is
                    // still made.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)",
                        )
                    }
                    handler.bridge.a.announceForAccessibility(message)
                }
            }
            "tap" -> {
                // Node events with no nodeId are ignored. Tap, long press and focus differ only in
                // the event type passed with the node id.
                val nodeId = hashMap["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = channel.handler as AccessibilityHandler
                    handler.bridge.g(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED)
                }
            }
            "longPress" -> {
                val nodeId = hashMap["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = channel.handler as AccessibilityHandler
                    handler.bridge.g(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
                }
            }
            "tooltip" -> {
                val message = payload!!["message"] as String?
                if (message != null) {
                    val bridge = (channel.handler as AccessibilityHandler).bridge
                    // Tooltips are acted on only below API 28 (P). There, an event obtained for
                    // node 0 gets the message appended to its text and is passed back to the
                    // bridge; on newer versions the tooltip is dropped.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        val event = bridge.d(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        event.getText().add(message)
                        bridge.h(event)
                    }
                }
            }
            "focus" -> {
                val nodeId = hashMap["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = channel.handler as AccessibilityHandler
                    handler.bridge.g(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
        // Unknown types fall through to this same null reply, so every message that reaches this
        // point is answered once.
        reply.h(null)
    }
}
