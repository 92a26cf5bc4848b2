/*
 * Holds a frame's tag, its tag set and its capture timestamp.
 */
package tags

import impl.TagSet

class FrameInfo(@JvmField val tag: Any?, @JvmField val tags: TagSet, @JvmField val timestamp: Long)
