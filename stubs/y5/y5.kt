// Stand-ins for a Flutter barcode-scanner plugin: m_2 the scanner and its settings, s_2 its zoom
// handler, y_2 "no camera", h_2 the task's success function.
package y5

import android.graphics.Bitmap
import android.media.Image
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * s: speed; d: error callback; t: ms until the next frame is taken in NORMAL speed; r: whether a
 * frame goes through a bitmap; g: makes the InputImage otherwise; l: the barcode scanner; e: result
 * callback; n: busy; i_2: the camera.
 */
class m_2(
  @JvmField val s: z5.c_2,
  @JvmField val d: (String) -> Unit,
  @JvmField val t: Long,
  @JvmField val r: Boolean,
  @JvmField val g: (Image, Int) -> Any?,
  @JvmField val l: BarcodeScanner?,
  @JvmField val e: (Any?) -> Unit,
) {
  @JvmField var n = false

  @JvmField var i_2: N.Camera? = null

  companion object {
    /** Recycles the bitmap and closes the frame, once for all the paths that share [done]. */
    fun a(done: AtomicBoolean, bitmapRef: Ref.ObjectRef<Bitmap?>, proxy: H.A0_2) {
      if (done.compareAndSet(false, true)) {
        bitmapRef.element?.recycle()
        proxy.close()
      }
    }
  }
}

class s_2(@JvmField val g0: m_2?)

class y_2 : Exception()

/** Hands the barcodes to the scanner's result callback, then cleans up. */
class h_2(
  @JvmField val scanner: m_2,
  @JvmField val proxy: H.A0_2,
  @JvmField val image: InputImage,
  @JvmField val done: AtomicBoolean,
  @JvmField val bitmapRef: Ref.ObjectRef<Bitmap?>,
) : (Any?) -> Any? {
  override fun invoke(value: Any?) {
    scanner.e(value)
    m_2.a(done, bitmapRef, proxy)
  }
}
