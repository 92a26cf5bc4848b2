// Stand-ins for Sentry's tape queue types, handing on to the jar's QueueFile and ObjectQueue:
// e_2 a breadcrumbs queue, b_2 the empty one, c_2 one backed by a file, h_2 that file.
package io.sentry.cache.tape

import io.sentry.Breadcrumb
import java.io.File
import java.io.RandomAccessFile

typealias e_2 = ObjectQueue<Breadcrumb>

fun b_2(): e_2 = ObjectQueue.createEmpty()

fun c_2(queueFile: h_2, converter: ObjectQueue.Converter<Breadcrumb>): e_2 = ObjectQueue.create(queueFile.a, converter)

/** The queue file [file], open as [raf], holding at most [maxElements]. */
class h_2(file: File, raf: RandomAccessFile, maxElements: Int, synchronousWrites: Boolean) {
  @JvmField val a = QueueFile(file, raf, true, maxElements, synchronousWrites)

  companion object {
    fun O(file: File, forceLegacy: Boolean): RandomAccessFile = QueueFile.initializeFromFile(file, forceLegacy)
  }
}
