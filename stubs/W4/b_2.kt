// Stand-in for an encoding exception.
package W4

class b_2(message: String) : RuntimeException(message)
