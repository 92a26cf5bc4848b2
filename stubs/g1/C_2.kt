// Stand-in for Sentry's breadcrumb converter: reads and writes breadcrumbs through the observer's
// options' serializer.
package g1

import io.sentry.Breadcrumb
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.ObjectQueue
import java.io.OutputStream

class C_2(@JvmField val kind: Int, @JvmField val observer: PersistingScopeObserver) : ObjectQueue.Converter<Breadcrumb> {
  override fun from(source: ByteArray): Breadcrumb? =
    observer.a.serializer.deserialize(source.inputStream().reader().buffered(), Breadcrumb::class.java)

  override fun toStream(value: Breadcrumb, sink: OutputStream) {
    sink.writer().buffered().use { observer.a.serializer.serialize(value, it) }
  }
}
