// Stand-in for a boolean holder: whether the scope has no replay.
package q6

class o_2 {
  @JvmField var W = false
}
