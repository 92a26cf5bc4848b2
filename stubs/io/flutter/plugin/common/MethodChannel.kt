// Stand-in for Flutter's MethodChannel: a named channel on a messenger, which registers its
// method-call handler there.
package io.flutter.plugin.common

import io.sentry.hints.j_2
import messaging.BinaryHandler
import messaging.MessageCodec
import messaging.Messenger

class MethodChannel(
    @JvmField val messenger: Messenger,
    @JvmField val name: String,
    @JvmField val codec: MessageCodec,
    @JvmField val taskQueue: j_2?,
) {
    fun setMethodCallHandler(handler: Any?) {
        val incoming = handler?.let { IncomingHandler(it, codec) }
        if (taskQueue == null) {
            messenger.sendMessage(name, incoming)
        } else {
            messenger.sendMessageWithHints(name, incoming, taskQueue)
        }
    }

    /** The binary handler that holds a method-call handler and its codec. */
    class IncomingHandler(@JvmField val handler: Any, @JvmField val codec: MessageCodec) : BinaryHandler
}
