// Stand-ins for camera-pipe types: h0_2 an image-available listener, i0_2 an image reader, v_2 a
// capture result and its focus, exposure and white-balance states, b_2 a camera control, Camera,
// and K_2 an HTTP response.
package N

import java.net.URL

interface h0_2 {
  fun j(reader: i0_2)
}

fun interface i0_2 {
  fun acquireLatestImage(): H.j0_2?
}

/** f(): focus state; d(): exposure state; e(): white-balance state. */
interface v_2 {
  fun f(): s_2?

  fun d(): r_2?

  fun e(): t_2?
}

enum class s_2 { SCANNING, PASSIVE_FOCUSED, LOCKED_FOCUSED }

enum class r_2 { CONVERGED }

enum class t_2 { CONVERGED }

fun interface b_2 {
  fun h(zoomRatio: Float): Any?
}

/** e(): the camera's control. */
fun interface Camera {
  fun e(): b_2?
}

data class K_2(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
