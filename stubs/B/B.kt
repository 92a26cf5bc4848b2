// Stand-ins for coroutine bridges: p1_2 a job's completion handler, I_2 the camera-id fetch that
// a launched coroutine runs.
package B

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.CoroutineScope

/** Completes [completer] as the job ends: with null, or with the job's cause. */
class p1_2(@JvmField val kind: Int, @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    if (cause == null) completer.set(null) else completer.setException(cause)
  }
}

/** Completes [completer] with the camera ids of [pipe]. */
class I_2(
  @JvmField val pipe: s.D_2,
  @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
  continuation: Any?,
  @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    completer.set(pipe.a())
  }
}
