/*
 * Adapts one image listener to another and passes each notice on at once, always with the stored
 * owner as the source.
 */
package callbacks

import impl.ImageAvailableListener

/** Kind 6: tells [listener] of a new image with [owner], the wrapper, as its source. */
class ListenerAdapter(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val listener: ImageAvailableListener,
) : ImageAvailableListener {
    override fun onImageAvailable(source: Any?) {
        // The reader's source is dropped.
        listener.onImageAvailable(owner)
    }
}
