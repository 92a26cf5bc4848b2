// Stand-ins for CameraX types: q0 a preview surface provider, K_2 an image analyzer, A0_2 an image
// proxy, d0_2 its image info, j0_2 a buffered image proxy, I0_2 a surface request.
package H

import android.media.Image
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

interface q0 {
  fun f(request: I0_2)
}

interface K_2 {
  fun c(imageProxy: A0_2)
}

interface A0_2 {
  val a0: d0_2
  val X: Source

  fun close()

  /** Where the proxy's image comes from. */
  fun interface Source {
    fun R(): Image?
  }
}

/** Rotation in degrees. */
fun interface d0_2 {
  fun d(): Int
}

/** s(): its image info. */
interface j0_2 {
  fun s(): Any?

  fun close()
}

/** b: the size asked for; a(): gives the request a surface and is told of the result. */
interface I0_2 {
  val b: Size

  fun a(surface: Surface, executor: Executor, listener: Consumer<Any?>)
}
