// Stand-in for AndroidX's activity result callback.
package f

interface b_2 {
  fun b(result: Any?)
}
