// Stand-ins for Sentry's cache types: a_2 a holder of options, b_2 the cache folder (hands on to
// the jar's CacheUtils).
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

interface a_2 {
  val W: SentryOptions
}

object b_2 {
  fun b(dirName: String, options: SentryOptions): File? = CacheUtils.ensureCacheDir(options, dirName)
}
