/*
 * Runs one frame's reconcile work. It clears the frame-requested flag, does a first Elnovia
 * update, then drains the pending invalidation callbacks and does one more update if any returned
 * true, with both updates going through DelayingRun.
 */
package elnovia.ui.loop

import fleet.util.AtomicRef

import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.PersistentList

import elnovia.Elnovia

internal class FrameUpdate(
  private val frameRequested: Ref.BooleanRef,
  private val frameInvalidationCallbacks: AtomicRef<PersistentList<() -> Boolean>?>,
  private val elnovia: Elnovia,
  private val delaying: Ref.ObjectRef<ArrayDeque<() -> Unit>>,
) : () -> Unit {
  override fun invoke() {
    // Cleared first, so a frame requested while the updates below run leaves the flag true.
    frameRequested.element = false
    DelayingRun.run(delaying, FrameFirstUpdate(elnovia))
    // Takes the whole list and leaves null, so null means nothing is pending and later
    // registrations wait for the next frame.
    val invalidationCallbacks = frameInvalidationCallbacks.getAndSet(null)
    if (invalidationCallbacks != null) {
      var shouldReconcileAgain = false
      // Every callback runs, even after an earlier one has already asked for another reconcile.
      invalidationCallbacks.forEach { callback ->
        val requestedReconcile = callback()
        shouldReconcileAgain = shouldReconcileAgain || requestedReconcile
      }
      // For example, callbacks returning false, true, true still cause exactly one extra update.
      if (shouldReconcileAgain) {
        DelayingRun.run(delaying, FrameExtraUpdate(elnovia))
      }
    }
  }
}
