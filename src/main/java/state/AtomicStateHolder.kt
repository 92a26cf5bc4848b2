/*
 * Wraps a volatile sequence state so that it can be swapped atomically without a lock. The swap
 * goes through one reflective field updater that all holders share.
 */
package state

import concurrency.SequenceState
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** Holds a sequence state that [updater] and [compareAndSet] change atomically. */
class AtomicStateHolder(@Volatile @JvmField var state: SequenceState) {
    fun compareAndSet(expect: SequenceState, update: SequenceState) = updater.compareAndSet(this, expect, update)

    companion object {
        // The field must stay volatile and keep the name state, or creating the updater fails when
        // the class is initialized.
        @JvmField val updater: AtomicReferenceFieldUpdater<AtomicStateHolder, SequenceState> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicStateHolder::class.java, SequenceState::class.java, "state")
    }
}
