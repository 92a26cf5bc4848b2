/*
 * run casts target to Runnable, so any other non-null target throws ClassCastException.
 */
package io.sentry.android.core

/** A (kind, target) task; kind 14 runs its target, a Runnable. */
class x0_2(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
  override fun run() {
    (target as Runnable).run()
  }
}
