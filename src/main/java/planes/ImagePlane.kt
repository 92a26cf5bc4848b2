package planes

import java.nio.ByteBuffer

interface ImagePlane {
    fun getRowStride2(): Int

    fun getPixelStride2(): Int

    fun getBuffer2(): ByteBuffer
}
