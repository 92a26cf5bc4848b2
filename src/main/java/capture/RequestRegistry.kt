/*
 * Exposes the shared list of pending capture requests.
 */
package capture

import concurrency.PendingRequest

/** Holds the registered capture requests; the list is its own lock. */
interface RequestRegistry {
    val requests: ArrayList<PendingRequest>
}
