package elnovia.ui.loop

import elnovia.Elnovia

internal class ReconcileNanosElnoviaUpdate1(
  private val elnovia: Elnovia,
) : Function0<Unit> {
  /**
   * First reconcile of a frame, run by ReconcileNanosInvalidation.
   */
  override fun invoke() {
    elnovia.update()
  }
}
