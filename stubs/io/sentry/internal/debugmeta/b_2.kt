// Stand-in for Flutter's binary reply callback.
package io.sentry.internal.debugmeta

fun interface b_2 {
  fun h(reply: Any?)
}
