/*
 * Minimal android.media.Image and Image.Plane implementations backed by a single ByteBuffer, so
 * tests can hand code that reads planes by row and pixel stride a frame of known pixels.
 * Timestamp, transform and scaling mode are fixed at 0, and close does nothing, so the image can
 * be closed any number of times.
 */
package testing

import android.graphics.PixelFormat
import android.media.Image
import java.nio.ByteBuffer

/** A camera's plane of pixels. */
class Plane(private val rowStride: Int, private val pixelStride: Int, private val buffer: ByteBuffer) : Image.Plane() {
    override fun getRowStride() = rowStride

    override fun getPixelStride() = pixelStride

    override fun getBuffer() = buffer
}

/** A camera's RGBA_8888 image of one plane. */
class RgbaImage(private val width: Int, private val height: Int, private val plane: Plane) : Image() {
    override fun getFormat() = PixelFormat.RGBA_8888

    override fun getWidth() = width

    override fun getHeight() = height

    override fun getTimestamp() = 0L

    override fun getTransform() = 0

    override fun getScalingMode() = 0

    override fun getPlanes() = arrayOf<Image.Plane>(plane)

    override fun close() {}
}
