/*
 * Defines the binary messenger contract that engine channels use, together with reply and handler
 * marker types, an accessibility message handler and codec singletons. Each send has a fuller form
 * that takes a reply callback or hints, and buildHints produces hints from a codec.
 */
package messaging

import io.sentry.hints.j_2
import io.sentry.internal.debugmeta.b_2
import java.nio.ByteBuffer

/** A binary messenger; a channel's handler is registered with sendMessage. */
interface Messenger {
    fun sendBinaryMessage(channel: String, message: ByteBuffer)

    fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer, callback: ReplyCallback?)

    /**
     * Here message is a handler that is registered for channel, not a payload.
     */
    fun sendMessage(channel: String, message: BinaryHandler?)

    fun sendMessageWithHints(channel: String, message: BinaryHandler?, callback: j_2?)

    fun buildHints(clazz: MessageCodec): j_2
}

interface ReplyCallback

interface BinaryHandler

interface MessageHandler {
    fun handleAccessibilityMessage(annotatedEvent: Any?, reply: b_2)
}

open class MessageCodec {
    companion object {
        @JvmField val instance = MessageCodec()
    }
}

/**
 * Its instance is a separate object from MessageCodec.instance, although both are MessageCodec
 * values.
 */
class StandardCodec : MessageCodec() {
    companion object {
        @JvmField val instance = StandardCodec()
    }
}
