// Stand-in for the file of Sentry's tape queue, handing on to the jar's QueueFile, whose
// constructor and opening of the file are package-private.
package io.sentry.cache.tape

import java.io.File
import java.io.RandomAccessFile

/** The queue file [file], open as [raf], holding at most [maxElements]. */
class h_2(file: File, raf: RandomAccessFile, maxElements: Int, synchronousWrites: Boolean) {
  @JvmField val queueFile = QueueFile(file, raf, true, maxElements, synchronousWrites)

  companion object {
    fun O(file: File, forceLegacy: Boolean): RandomAccessFile = QueueFile.initializeFromFile(file, forceLegacy)
  }
}
