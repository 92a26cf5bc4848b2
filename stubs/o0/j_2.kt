// Stand-in for a shared list of flow observers (h) and its lock (c).
package o0

object j_2 {
  @JvmField val c = Any()

  @JvmField var h: List<F6.y_2> = emptyList()
}
