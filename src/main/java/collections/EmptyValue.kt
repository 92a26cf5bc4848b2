/*
 * The private constructor keeps INSTANCE the sole object, so it can be compared by identity.
 */
package collections

/** The value held where there is none. */
class EmptyValue private constructor() {
    companion object {
        @JvmField val INSTANCE = EmptyValue()
    }
}
