// Stand-ins for Flutter's view types: k_2 the accessibility bridge, which sends accessibility
// events for the nodes of its root view; TextureRegistry, the container of SurfaceProducer.
package io.flutter.view

import android.view.Surface
import android.view.View
import android.view.accessibility.AccessibilityEvent

class k_2(@JvmField val a: View) {
    fun g(nodeId: Int, eventType: Int) {
        h(d(nodeId, eventType))
    }

    fun d(virtualViewId: Int, eventType: Int): AccessibilityEvent =
        AccessibilityEvent(eventType).apply {
            packageName = a.context.packageName
            setSource(a, virtualViewId)
        }

    /** Sends [event] as the root view sends its own, through its parent. */
    fun h(event: AccessibilityEvent) {
        // Sent even with accessibility off, unlike Flutter's bridge, which returns first unless
        // the accessibility manager is enabled.
        a.parent.requestSendAccessibilityEvent(a, event)
    }
}

interface TextureRegistry {
    /** A surface that the engine draws from. */
    interface SurfaceProducer {
        val surface: Surface

        fun setCallback(callback: Callback)

        fun setSize(width: Int, height: Int)

        interface Callback
    }
}
