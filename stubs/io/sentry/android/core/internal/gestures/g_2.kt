// Stand-in for Sentry's gesture listener, which is handed the scope's transaction.
package io.sentry.android.core.internal.gestures

import io.sentry.IScope
import io.sentry.ITransaction

fun interface g_2 {
  fun a(scope: IScope, transaction: ITransaction?)
}
