// Stand-in for AndroidX's CoordinatorLayout: a ViewGroup that keeps its last window insets (m0)
// and whether they have a top inset (n0).
package androidx.coordinatorlayout.widget

import android.content.Context
import android.view.ViewGroup
import insets.WindowInsetsData

abstract class CoordinatorLayout(context: Context) : ViewGroup(context) {
    @JvmField var m0: WindowInsetsData? = null

    @JvmField var n0 = false
}
