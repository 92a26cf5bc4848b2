// Stand-ins for Sentry's feedback screen: G0_2 the form (its context, texts a0 and picked uri e0),
// e_2 what the screenshot pick needs (form, options, button); and SentryPerformanceProvider.
package io.sentry.android.core

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.widget.Button
import io.sentry.SentryOptions

class G0_2(@JvmField val context: Context, @JvmField val a0: Texts) {
  @JvmField var e0: Uri? = null

  /** u: the button's text once a screenshot is picked; v: the toast for one too large. */
  class Texts(@JvmField val u: CharSequence?, @JvmField val v: CharSequence?)
}

class e_2(@JvmField val W: G0_2, @JvmField val X: SentryOptions, @JvmField val Y: Button)

class SentryPerformanceProvider {
  companion object {
    /** When the class was loaded, in uptime millis. */
    @JvmField val b0 = SystemClock.uptimeMillis()
  }
}
