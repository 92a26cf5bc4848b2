// Stand-ins for Play services tasks: j_2 a task, o_2 a finished one that runs its listeners on an
// executor, g_2, f_2 and e_2 its success, failure and completion listeners, l_2.a the main thread.
package f4

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

interface j_2

interface g_2 {
  fun a(value: Any?)
}

interface f_2 {
  fun onFailure(e: Exception)
}

interface e_2 {
  fun onComplete(task: j_2)
}

/** A task finished with [result], or failed with [exception]. */
class o_2(@JvmField val result: Any?, @JvmField val exception: Exception?) : j_2 {
  fun d(executor: Executor, listener: g_2): o_2 {
    if (exception == null) executor.execute { listener.a(result) }
    return this
  }

  fun c(executor: Executor, listener: f_2): o_2 {
    if (exception != null) executor.execute { listener.onFailure(exception) }
    return this
  }

  fun a(executor: Executor, listener: e_2): o_2 {
    executor.execute { listener.onComplete(this) }
    return this
  }
}

object l_2 {
  @JvmField val a = Executor { Handler(Looper.getMainLooper()).post(it) }
}
