// Stand-ins for camera and transport helpers: y5_2 and y_2 turn a frame into a bitmap, b0_2 asks
// whether a log level is on, F_2 is the transport's logging (all through android.util.Log).
package a4

import android.graphics.Bitmap
import android.util.Log

object y5_2 {
  /** The frame's RGBA_8888 plane as a bitmap. */
  fun a(imageProxy: H.A0_2): Bitmap {
    val image = imageProxy.X.R()!!
    return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).apply {
      copyPixelsFromBuffer(image.planes[0].buffer)
    }
  }
}

object y_2 {
  /** A copy that outlives [bitmap]. */
  fun a(bitmap: Bitmap): Bitmap? = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}

object b0_2 {
  fun e(level: Int, tag: String) = Log.isLoggable(tag, level)
}

object F_2 {
  fun b(tag: String, message: String, e: Throwable) {
    Log.e("TRuntime.$tag", message, e)
  }

  fun a(tag: String, format: String, arg: Any?) {
    Log.d("TRuntime.$tag", String.format(format, arg))
  }
}
