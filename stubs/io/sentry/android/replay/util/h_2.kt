// Stand-in for Sentry's named background task.
package io.sentry.android.replay.util

class h_2(task: Runnable, @JvmField val taskName: String) : Runnable by task
