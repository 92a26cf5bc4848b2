/*
 * Exposes a frame's timestamp through its info, and defines a configuration exception that carries
 * no message.
 */
package metadata

import tags.FrameInfo

class ImageInfoWrapper(private val info: FrameInfo) {
    fun getTimestamp() = info.timestamp
}

class ConfigException : Exception()
