/*
 * Exposes the handler that accessibility messages are passed to, when one exists.
 */
package accessibility

import semantics.AccessibilityHandler

/** The engine's accessibility channel; its handler is null until one is set. */
interface AccessibilityChannel {
    val handler: AccessibilityHandler?
}
