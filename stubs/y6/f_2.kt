// Stand-in for Kotlin's substringAfterLast.
package y6

object f_2 {
  fun B(s: String, delimiter: Char, missing: String) = s.substringAfterLast(delimiter, missing)
}
