// Stand-in for Flutter's task queue token, the hints that a messenger builds.
package io.sentry.hints

interface j_2
