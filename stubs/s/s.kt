// Stand-ins for camera-pipe types: O the zero-shutter-lag control and its ring buffer (c), D_2 the
// camera presence pipe (its scope g, its camera ids a()).
package s

import io.sentry.util.r_2
import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineScope

class O(onRemove: r_2?) {
  @JvmField val c = RingBuffer(onRemove)

  /** Frames newest first in X, guarded by Y; Z is the on-remove listener; A() takes the oldest out. */
  class RingBuffer(@JvmField val Z: r_2?) {
    @JvmField val X = ArrayDeque<Any?>()

    @JvmField val Y = Any()

    fun A(): Any? = synchronized(Y) { X.pollLast() }
  }
}

interface D_2 {
  val g: CoroutineScope

  suspend fun a(): List<String>
}
