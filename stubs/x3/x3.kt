// Stand-ins for the transport's batch (j_2, the values to send) and the reply to it (n_2).
package x3

import android.util.JsonReader
import java.io.Reader

class j_2(@JvmField val values: Map<String, Any?>)

/** Wait [a] ms before the next request. */
class n_2(@JvmField val a: Long) {
  companion object {
    /** Reads nextRequestWaitMillis from a JSON reply. */
    fun a(reader: Reader): n_2 {
      JsonReader(reader).use { json ->
        var waitMillis = 0L
        json.beginObject()
        while (json.hasNext()) {
          if (json.nextName() == "nextRequestWaitMillis") waitMillis = json.nextLong() else json.skipValue()
        }
        json.endObject()
        return n_2(waitMillis)
      }
    }
  }
}
