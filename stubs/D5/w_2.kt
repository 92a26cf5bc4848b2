// Stand-in for CameraX's surface result listener: it releases the surface once the request is done.
package D5

import android.view.Surface
import java.util.function.Consumer

class w_2(@JvmField val kind: Int, @JvmField val surface: Surface) : Consumer<Any?> {
  override fun accept(result: Any?) {
    surface.release()
  }
}
