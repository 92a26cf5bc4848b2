/*
 * Declares the sequence creation states and the pending-request and sequencer types.
 */
package concurrency

enum class SequenceState { PENDING, CREATING, CREATED }

interface Sequencer

interface PendingRequest {
    val persistent: Boolean
}
