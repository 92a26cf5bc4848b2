/*
 * A single-method callback that accepts any value, including null, written as a lambda.
 */
package consumers

fun interface ValueConsumer {
    fun accept(value: Any?)
}
