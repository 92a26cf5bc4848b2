/*
 * A single Robolectric test drives three unrelated entry points in turn and prints their answers
 * instead of asserting them, so it fails only on an exception or a bad cast. The accessibility
 * part needs a small view tree: the node's view sits under a host whose delegate intercepts event
 * requests, and the host itself sits inside another FrameLayout.
 */
package example

import accessibility.AccessibilityChannel
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import app.bridge.MultiWrapper
import camera.PreviewUseCase
import feature.Feature
import features.FeatureType
import io.flutter.view.k_2
import io.sentry.Breadcrumb
import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.android.core.CallbackDispatcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import semantics.AccessibilityHandler
import kotlin.jvm.internal.Ref

/** A host calling the library as CameraX, the Flutter engine and Sentry would; it prints what each call gives back. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        // CameraX: which use case does an image-format feature lack beside a preview alone?
        val requirement = MultiWrapper.checkRequiredUseCase(Feature(FeatureType.IMAGE_FORMAT), listOf(PreviewUseCase()))
        // requirement is nullable, so the line prints null when no use case is reported.
        println("checkRequiredUseCase: needs ${requirement?.name}")

        // Flutter engine: a "tap" on node 7 reaches the accessibility bridge, which sends an event.
        val context = RuntimeEnvironment.getApplication()
        // The host gets a parent of its own, and the view handed to k_2 below is added as the
        // host's child, so event requests from that view pass through the host's delegate.
        val host = FrameLayout(context).also(FrameLayout(context)::addView)
        host.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
                    println("accessibility event: ${AccessibilityEvent.eventTypeToString(event.eventType)}")
                    // Returning false stops the request here, so it never reaches the outer
                    // FrameLayout.
                    return false
                }
            }
        val channel = object : AccessibilityChannel { override val handler = AccessibilityHandler(k_2(View(context).also(host::addView))) }
        // The message map carries the type and the node id; the reply lambda prints whatever the
        // handler answers.
        MultiWrapper(0, channel).handleAccessibilityMessage(hashMapOf("type" to "tap", "nodeId" to 7)) { println("reply: $it") }

        // Sentry: a scope callback copies the breadcrumbs of a real Scope.
        val scope = Scope(SentryOptions())
        scope.addBreadcrumb(Breadcrumb("opened settings"))
        val breadcrumbs = Ref.ObjectRef<Any?>()
        // The element is then read as a list of Breadcrumb, so the callback must have stored such
        // a list in the ref.
        CallbackDispatcher(4, breadcrumbs).run(scope)
        println("breadcrumbs: ${(breadcrumbs.element as List<*>).map { (it as Breadcrumb).message }}")
    }
}
