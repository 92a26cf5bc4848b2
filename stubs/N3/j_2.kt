// Stand-in for a (kind, task) runnable: kind 25 runs the task.
package N3

class j_2(@JvmField val kind: Int, @JvmField val task: () -> Any?) : Runnable {
  override fun run() {
    task()
  }
}
