// Stand-in for the transport backend: its JSON encoder (a) and read timeout in ms (g).
package w3

class b_2(@JvmField val a: Y4.Encoder, @JvmField val g: Int)
