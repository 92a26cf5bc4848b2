/*
 * Models window insets as a value, compared by top inset and consumed flag together, plus a
 * listener that returns the insets to apply.
 */
package insets

import android.view.View

interface InsetsListener {
    fun onApplyWindowInsets(v: View, insets: WindowInsetsData): WindowInsetsData
}

/** Window insets as a value: the top inset and whether they are consumed. */
data class WindowInsetsData(private val topInset: Int, val impl: Impl) {
    fun getTopInset() = topInset

    data class Impl(private val consumed: Boolean) {
        fun isConsumed() = consumed
    }
}
