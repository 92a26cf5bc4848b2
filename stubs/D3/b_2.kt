// Stand-in for the barcode task's completion listener: it cleans up the frame.
package D3

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class b_2(
  @JvmField val kind: Int,
  @JvmField val done: AtomicBoolean,
  @JvmField val bitmapRef: Ref.ObjectRef<Bitmap?>,
  @JvmField val proxy: H.A0_2,
) : f4.e_2 {
  override fun onComplete(task: f4.j_2) {
    y5.m_2.a(done, bitmapRef, proxy)
  }
}
