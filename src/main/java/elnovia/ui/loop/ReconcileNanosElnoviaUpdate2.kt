package elnovia.ui.loop

import elnovia.Elnovia

internal class ReconcileNanosElnoviaUpdate2(
  private val elnovia: Elnovia,
) : Function0<Unit> {
  /**
   * Follow-up reconcile, run when an invalidation callback asks.
   */
  override fun invoke() {
    elnovia.update()
  }
}
