/*
 * Queues tasks on the main looper, creating a fresh Handler for each post.
 */
package threading

import android.os.Handler
import android.os.Looper

/** Posts tasks to the main thread. */
object TaskPoster {
    fun post(task: Runnable) {
        Handler(Looper.getMainLooper()).post(task)
    }
}
