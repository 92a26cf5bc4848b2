// Stand-in for the barcode scanner's detection speed.
package z5

enum class c_2 { NORMAL, UNRESTRICTED }
