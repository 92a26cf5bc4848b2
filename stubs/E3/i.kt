// Stand-in for Sentry's gesture callback: it hands the scope's transaction to the gesture tracker.
package E3

import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.android.core.internal.gestures.g_2

class i(@JvmField val kind: Int, @JvmField val tracker: g_2, @JvmField val scope: IScope) : Scope.IWithTransaction {
  override fun accept(transaction: ITransaction?) {
    tracker.a(scope, transaction)
  }
}
