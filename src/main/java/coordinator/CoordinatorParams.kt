/*
 * Extends the view layout params with a behavior slot that starts as null.
 */
package coordinator

import android.view.ViewGroup

/** Layout params of a coordinator layout's child. */
class CoordinatorParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
    @JvmField var behavior: Any? = null
}
