package channels

import app.bridge.MultiWrapper

/** Method-call handler of the navigation channel. */
class NavigationHandler

/** Method-call handler of the keyboard channel that [owner] set up. */
class KeyboardHandler(@JvmField val owner: MultiWrapper)
