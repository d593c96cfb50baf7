/*
 * Runs the extra Elnovia update that FrameUpdate asks for after invalidation.
 */
package elnovia.ui.loop

import elnovia.Elnovia

internal class FrameExtraUpdate(
  private val elnovia: Elnovia,
) : Function0<Unit> {
  override fun invoke() {
    elnovia.update()
  }
}
