package elnovia.ui.loop

import elnovia.Elnovia

internal class FrameFirstUpdate(
  private val elnovia: Elnovia,
) : Function0<Unit> {
  /**
   * First reconcile of a frame, run by FrameUpdate.
   */
  override fun invoke() {
    elnovia.update()
  }
}
