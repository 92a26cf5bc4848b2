/*
 * Tests the wrapper's Flutter engine roles under Robolectric. Building it over a messenger
 * registers the keyboard or navigation channel's handler. As a messenger it forwards each call to
 * the engine in its fuller form, and as an accessibility channel it passes messages to the bridge
 * and answers every one. A recording engine stores each call, so the test can check channel names,
 * handlers and arguments.
 */
package app.bridge

import accessibility.AccessibilityChannel
import android.view.View
import semantics.AccessibilityHandler
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import channels.KeyboardHandler
import channels.NavigationHandler
import engine.MessageDispatcher
import engine.ScriptExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.k_2
import io.sentry.hints.j_2
import io.sentry.internal.debugmeta.b_2
import messaging.BinaryHandler
import messaging.MessageCodec
import messaging.Messenger
import messaging.ReplyCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class FlutterChannelsTest {
    /** The engine's messenger: records each call. */
    private class Engine : MessageDispatcher, ScriptExecutor {
        /**
         * Each call is stored as its kind followed by its arguments, so tests can destructure the
         * channel and the handler.
         */
        val calls = mutableListOf<List<Any?>>()
        val hints = object : j_2 {}

        override fun sendBinaryMessage(channel: String, message: ByteBuffer) {
            calls += listOf("binary", channel, message)
        }

        override fun sendBinaryMessageWithReply(channel: String, message: ByteBuffer, callback: ReplyCallback?) {
            calls += listOf("binaryWithReply", channel, message, callback)
        }

        override fun sendMessage(channel: String, message: BinaryHandler?) {
            calls += listOf("message", channel, message)
        }

        override fun sendMessageWithHints(channel: String, message: BinaryHandler?, callback: j_2?) {
            calls += listOf("messageWithHints", channel, message, callback)
        }

        /**
         * Always answers with the same hints object, whatever the codec, so tests can check
         * identity.
         */
        override fun buildHints(clazz: MessageCodec) = hints
    }

    @Test
    fun channelsRegisterTheirHandlersOnTheMessenger() {
        val keyboardEngine = Engine()
        // Casting to Messenger selects the constructor that sets up the keyboard channel.
        val keyboard = MultiWrapper(keyboardEngine as Messenger)
        // Exactly one registration must happen. Its kind is ignored; only the channel name and the
        // handler are checked.
        val (_, keyboardName, keyboardHandler) = keyboardEngine.calls.single()
        assertEquals("flutter/keyboard", keyboardName)
        // The handler is unwrapped from the method channel's incoming handler to reach the
        // keyboard handler, whose owner must be this wrapper.
        assertSame(keyboard, ((keyboardHandler as MethodChannel.IncomingHandler).handler as KeyboardHandler).owner)
        // The keyboard wrapper must keep no target.
        assertNull(keyboard.target)

        val navigationEngine = Engine()
        // Without the cast another constructor is chosen, and it sets up the navigation channel
        // instead.
        val navigation = MultiWrapper(navigationEngine)
        val (_, navigationName, navigationHandler) = navigationEngine.calls.single()
        assertEquals("flutter/navigation", navigationName)
        assert((navigationHandler as MethodChannel.IncomingHandler).handler is NavigationHandler)
        // The navigation wrapper's target must be the method channel, bound to this engine.
        assertSame(navigationEngine, (navigation.target as MethodChannel).messenger)
    }

    @Test
    fun messengerCallsReachTheTarget() {
        val engine = Engine()
        val wrapper = MultiWrapper(0, engine)
        val buffer = ByteBuffer.allocate(1)
        val reply = object : ReplyCallback {}
        val handler = object : BinaryHandler {}
        // Each of the four messenger calls is made once. The two simpler calls must reach the
        // engine in their fuller form, with a null callback or null hints.
        wrapper.sendBinaryMessage("a", buffer)
        wrapper.sendBinaryMessageWithReply("b", buffer, reply)
        wrapper.sendMessage("c", handler)
        wrapper.sendMessageWithHints("d", handler, engine.hints)
        // buildHints must return the engine's own hints object unchanged.
        assertSame(engine.hints, wrapper.buildHints(MessageCodec.instance))
        assertEquals(
            listOf(
                listOf("binaryWithReply", "a", buffer, null),
                listOf("binaryWithReply", "b", buffer, reply),
                listOf("messageWithHints", "c", handler, null),
                listOf("messageWithHints", "d", handler, engine.hints),
            ),
            engine.calls,
        )
    }

    @Test
    fun accessibilityMessagesReachTheBridgeAndAreAnswered() {
        val context = RuntimeEnvironment.getApplication()
        val events = mutableListOf<AccessibilityEvent>()
        val root = FrameLayout(context)
        // The view hierarchy is root, then host, then view, so events raised from view are
        // requested through host.
        val host = FrameLayout(context).also(root::addView)
        host.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                // Collects every event the child asks to send, and returns false so that the event
                // goes no further.
                override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
                    events += event
                    return false
                }
            }
        val view = View(context).also(host::addView)
        val bridge = AccessibilityHandler(k_2(view))
        var replies = 0
        // Every reply must carry null, and the counter shows that each message was answered.
        val reply = b_2 { assertNull(it); replies++ }
        val withoutHandler = MultiWrapper(0, object : AccessibilityChannel { override val handler = null })
        // A channel whose handler is null still answers, which gives the first reply.
        withoutHandler.handleAccessibilityMessage(hashMapOf("type" to "tap", "nodeId" to 1), reply)
        val wrapper = MultiWrapper(0, object : AccessibilityChannel { override val handler = bridge })
        // Six messages are sent: taps with and without a node, a focus, a long press, an
        // announcement with empty data, and a tooltip.
        for (message in listOf(
            hashMapOf("type" to "tap", "nodeId" to 3),
            hashMapOf("type" to "focus", "nodeId" to 4),
            hashMapOf("type" to "longPress", "nodeId" to 4),
            hashMapOf("type" to "tap"),
            hashMapOf("type" to "announce", "data" to hashMapOf<String, Any>()),
            hashMapOf("type" to "tooltip", "data" to hashMapOf("message" to "hint")),
        )) {
            wrapper.handleAccessibilityMessage(message, reply)
        }
        // Only the three messages that carry a nodeId raise events reaching the host, in order,
        // with virtual node ids 3, 4 and 4.
        assertEquals(
            listOf(1 to 3, 8 to 4, 2 to 4),
            events.map { it.eventType to AccessibilityNodeInfo.getVirtualDescendantId(it.sourceNodeId) },
        )
        // Seven replies are expected: one from the handler-less channel and one for each message
        // here, whether or not it raised an event.
        assertEquals(7, replies)
    }
}
