// Stand-ins for kotlinx.coroutines entry points, handing on to kotlinx-coroutines-core: r0_2 a
// job, C_2 launch with its default arguments.
package B6

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class r0_2(@JvmField val job: Job) {
  fun y(handler: (Throwable?) -> Unit) = job.invokeOnCompletion(handler)
}

object C_2 {
  /** Bit 1 of [mask] takes the default context, bit 2 the default start. */
  fun u(scope: CoroutineScope, context: Any?, start: Any?, block: B.I_2, mask: Int) =
    scope.launch(
      if (mask and 1 != 0) EmptyCoroutineContext else context as CoroutineContext,
      if (mask and 2 != 0) CoroutineStart.DEFAULT else start as CoroutineStart,
    ) { block.invoke() }
}
