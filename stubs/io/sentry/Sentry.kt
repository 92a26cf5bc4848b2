// Stand-ins for Sentry types that the jar lacks: a1_2 a lazily made value, G0_2 a
// propagation-context setter, I0_2 the barcode task's failure listener.
package io.sentry

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

interface a1_2

/** Makes [context] the scope's propagation context when the scope hands it the current one. */
class G0_2(@JvmField val scope: IScope, @JvmField val context: PropagationContext, @JvmField val kind: Int) :
  Scope.IWithPropagationContext {
  override fun accept(propagationContext: PropagationContext) {
    scope.setPropagationContext(context)
  }
}

/** Tells the scanner's error callback of a failed scan, then cleans up. */
class I0_2(
  @JvmField val scanner: y5.m_2,
  @JvmField val done: AtomicBoolean,
  @JvmField val bitmapRef: Ref.ObjectRef<Bitmap?>,
  @JvmField val proxy: H.A0_2,
) : f4.f_2 {
  override fun onFailure(e: Exception) {
    scanner.d(e.localizedMessage ?: e.toString())
    y5.m_2.a(done, bitmapRef, proxy)
  }
}
