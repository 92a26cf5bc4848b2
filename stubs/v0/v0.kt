// Stand-ins for AndroidX's CallbackToFutureAdapter: i the completer of a CompletableFuture, k_2 the
// resolver that is handed it.
package v0

import java.util.concurrent.CompletableFuture

class i {
  @JvmField val future = CompletableFuture<Any?>()

  fun set(value: Any?) = future.complete(value)

  fun setException(t: Throwable) = future.completeExceptionally(t)
}

interface k_2 {
  fun e(completer: i): Any?
}
