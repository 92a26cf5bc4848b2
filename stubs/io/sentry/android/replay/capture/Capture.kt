// Stand-ins for Sentry's replay capture strategies: d_2 the base (options a, executor e, current
// screen m), p_2 the session one, a_2 the screen-change task.
package io.sentry.android.replay.capture

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

abstract class d_2(
  @JvmField val a: SentryOptions,
  @JvmField val e: ExecutorService,
  onScreenChanged: (String?, String?) -> Unit,
) {
  @JvmField val m = Screen(this, onScreenChanged)

  abstract fun f(): SentryId

  /** The current screen name (a), its strategy (b), and what is told of a change (c). */
  class Screen(@JvmField val b: d_2, @JvmField val c: (String?, String?) -> Unit) {
    @JvmField val a = AtomicReference<String?>()
  }
}

abstract class p_2(a: SentryOptions, e: ExecutorService, onScreenChanged: (String?, String?) -> Unit) :
  d_2(a, e, onScreenChanged)

/** Tells [c] of the change from [previous] to [current]. */
class a_2(
  @JvmField val previous: String?,
  @JvmField val current: String?,
  @JvmField val c: (String?, String?) -> Unit,
  @JvmField val kind: Int,
) : () -> Any? {
  override fun invoke() = c(previous, current)
}
