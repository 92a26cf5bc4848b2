// Stand-in for a barcode-scanner plugin's delayed task: kind 25 lets the scanner take the next frame.
package io.flutter.plugin.platform

import y5.m_2

class i(@JvmField val kind: Int, @JvmField val scanner: m_2) : Runnable {
  override fun run() {
    scanner.n = false
  }
}
