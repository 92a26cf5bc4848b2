/*
 * Describes one image plane by its row stride, its pixel stride and its data buffer.
 */
package planes

import java.nio.ByteBuffer

interface ImagePlane {
    fun getRowStride(): Int

    fun getPixelStride(): Int

    fun getBuffer(): ByteBuffer
}
