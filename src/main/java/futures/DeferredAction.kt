/*
 * Invoking it returns owner unchanged, and kind plays no part in the result.
 */
package futures

/** An action that answers its owner. */
class DeferredAction(@JvmField val kind: Int, @JvmField val owner: Any?) : () -> Any? {
    override fun invoke() = owner
}
