/*
 * A mutable box for one value of any type, which starts as null.
 */
package holders

class ValueHolder {
    @JvmField var value: Any? = null
}
