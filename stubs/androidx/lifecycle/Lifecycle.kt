// Stand-ins for AndroidX types: C_2 a holder of a live value (MutableLiveData), U_2 an HTTP
// request of the transport backend.
package androidx.lifecycle

import java.net.URL

class C_2 {
    @Volatile @JvmField var value: Any? = null
}

/** POST [Y], a batch, to [X], with the API key [Z] if there is one. */
class U_2(@JvmField val X: URL, @JvmField val Y: x3.j_2, @JvmField val Z: String?)
