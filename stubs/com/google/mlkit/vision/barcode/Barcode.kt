// Stand-ins for ML Kit's barcode API: BarcodeScanner reads barcodes with ZXing, and its task's
// result is their texts; ZoomSuggestionOptions holds the zoom callback.
package com.google.mlkit.vision.barcode

import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

class BarcodeScanner {
  @JvmField var closed = false

  fun close() {
    closed = true
  }

  /** A finished task: the texts of the barcodes in [image], or why they could not be read. */
  fun process(image: InputImage): f4.j_2 =
    try {
      check(!closed) { "The scanner is closed" }
      val bitmap = image.bitmap
      val pixels = IntArray(bitmap.width * bitmap.height)
      bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
      // The image's rotationDegrees is never used here, unlike ML Kit, which takes the rotation
      // into account when detecting.
      val source = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
      val texts =
        try {
          GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(source).map { it.text }
        } catch (e: NotFoundException) {
          emptyList()
        }
      f4.o_2(texts, null)
    } catch (e: Exception) {
      f4.o_2(null, e)
    }
}

class ZoomSuggestionOptions {
  fun interface ZoomCallback {
    fun setZoom(zoomRatio: Float): Boolean
  }
}
