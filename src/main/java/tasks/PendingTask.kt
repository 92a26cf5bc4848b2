/*
 * A unit of work with no arguments and no result, usable as a lambda.
 */
package tasks

fun interface PendingTask {
    fun run()
}
