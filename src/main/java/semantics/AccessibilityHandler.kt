package semantics

import io.flutter.view.k_2

/** Handles accessibility messages through the bridge that it holds. */
class AccessibilityHandler(@JvmField val bridge: k_2)
