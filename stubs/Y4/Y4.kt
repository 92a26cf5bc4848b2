// Stand-ins for a JSON data encoder: d_2 its settings, Encoder the encoder that holds them (X),
// e_2 the encoding of values through android.util.JsonWriter (b).
package Y4

import android.util.JsonWriter
import java.io.Writer

/** W: encoders by class; X: indent; Y: the encoder of other classes, if any; Z: leave out nulls. */
class d_2(
  @JvmField val W: Map<Class<*>, (Any) -> Any?>,
  @JvmField val X: String,
  @JvmField val Y: ((Any) -> Any?)?,
  @JvmField val Z: Boolean,
)

class Encoder(@JvmField val X: d_2)

class e_2(
  writer: Writer,
  private val encoders: Map<Class<*>, (Any) -> Any?>,
  indent: String,
  private val fallback: ((Any) -> Any?)?,
  private val ignoreNullValues: Boolean,
) {
  @JvmField val b = JsonWriter(writer).apply { setIndent(indent) }

  /** Writes [value]: maps, lists and JSON values as they are, other classes as their encoder gives them. */
  fun a(value: Any?): e_2 {
    when (value) {
      null -> b.nullValue()
      is String -> b.value(value)
      is Boolean -> b.value(value)
      is Number -> b.value(value)
      is Map<*, *> -> {
        b.beginObject()
        for ((key, item) in value) {
          if (item != null || !ignoreNullValues) {
            b.name(key.toString())
            a(item)
          }
        }
        b.endObject()
      }
      is Iterable<*> -> {
        b.beginArray()
        value.forEach { a(it) }
        b.endArray()
      }
      else -> a((encoders[value.javaClass] ?: fallback ?: throw W4.b_2("No encoder for " + value.javaClass))(value))
    }
    return this
  }

  /** Ends the encoding: what was written goes on to the writer. */
  fun c() {
    b.flush()
  }
}
