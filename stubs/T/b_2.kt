// Stand-in for CameraX's image info that holds a capture result (a).
package T

class b_2(@JvmField val a: N.v_2?)
