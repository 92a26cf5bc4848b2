// Stand-in for the jar's PersistingScopeObserver, whose options field is private: it takes that
// class's place and holds its options as a.
package io.sentry.cache

import io.sentry.SentryOptions

class PersistingScopeObserver(@JvmField val a: SentryOptions)
