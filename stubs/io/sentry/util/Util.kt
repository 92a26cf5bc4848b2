// Stand-ins for Sentry utilities that the jar lacks: r_2 a ring buffer's on-remove listener, a_2 a
// fatal-error check.
package io.sentry.util

interface r_2

object a_2 {
  /** Rethrows [e] only when the VM can't go on. */
  fun t(e: Throwable) {
    if (e is VirtualMachineError || e is LinkageError) throw e
  }
}
