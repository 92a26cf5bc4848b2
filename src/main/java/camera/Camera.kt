/*
 * Defines the camera image contracts: a reader as CameraX sees it, and the reader that a wrapper
 * adapts to that shape. It also covers frames and closable handles, a frame wrapper that reports a
 * chosen size and info, and small value types for camera identity, frame geometry and typed use
 * cases. The two reader interfaces carry the same operations, but the adapted one exposes height,
 * width and surface as properties rather than getters.
 */
package camera

import android.graphics.Rect
import android.util.Size
import android.view.Surface
import impl.ImageAvailableListener
import metadata.ImageInfoWrapper
import usecases.UseCaseType
import java.util.concurrent.Executor

/** An image reader as CameraX uses it. */
interface ImageSource {
    fun getImageFormat(): Int

    fun close()

    fun getHeight(): Int

    fun getWidth(): Int

    fun getSurface(): Surface?

    fun getMaxImages(): Int

    fun acquireNextImage(): ImageFrame?

    fun acquireLatestImage(): ImageFrame?

    fun setImageListener(listener: ImageAvailableListener, executor: Executor)

    fun flush()
}

/** The image reader that a wrapper serves as an [ImageSource]. */
interface ImageReaderDelegate {
    val height: Int
    val width: Int
    val surface: Surface?

    fun getImageFormat(): Int

    fun close()

    fun getMaxImages(): Int

    fun flush()

    fun acquireNextImage(): ImageFrame?

    fun acquireLatestImage(): ImageFrame?

    fun setImageListener(listener: ImageAvailableListener, executor: Executor)
}

interface ImageFrame {
    val width: Int
    val height: Int

    fun getImageInfo(): ImageInfoWrapper

    fun close()
}

interface ImageHandle {
    fun close()
}

/** A frame seen at [size] with [info]; closing it closes the frame. */
class WrappedImageProxy(
    private val image: ImageFrame,
    size: Size,
    private val info: ImageInfoWrapper,
) : ImageFrame {
    /**
     * Width and height come from the constructor's size, not from the wrapped frame, so they can
     * differ from the frame's own.
     */
    override val width = size.width
    override val height = size.height

    override fun getImageInfo() = info

    override fun close() = image.close()
}

/**
 * As a data class, equality and hashing follow the id alone.
 */
data class CameraIdentity(private val id: String) {
    fun getId() = id
}

/**
 * Being a data class, it compares, hashes and prints by size, metering rect and meter together.
 */
data class FrameGeometry(val size: Size, val meteringRect: Rect, val meter: Int)

open class UseCaseItem(@JvmField val type: UseCaseType)

class PreviewUseCase : UseCaseItem(UseCaseType.PREVIEW)

class ImageCaptureUseCase : UseCaseItem(UseCaseType.IMAGE_CAPTURE)

class ImageAnalysisUseCase : UseCaseItem(UseCaseType.IMAGE_ANALYSIS)
