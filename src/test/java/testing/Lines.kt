/*
 * Every overload records only the level and the message, dropping arguments and throwables, and
 * isEnabled is always true, so tests can assert the exact sequence of levels and messages.
 */
package testing

import io.sentry.ILogger
import io.sentry.SentryLevel

/** A Sentry logger that keeps the level and message of each line. */
class Lines : ILogger {
    val lines = mutableListOf<Pair<SentryLevel, String>>()

    override fun log(level: SentryLevel, message: String, vararg args: Any?) {
        lines += level to message
    }

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
        lines += level to message
    }

    override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
        lines += level to message
    }

    override fun isEnabled(level: SentryLevel?) = true
}
