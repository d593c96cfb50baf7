/*
 * Focus-change callback for the right half of a split button; unlike the left half, it records
 * only direct focus, through SplitButtonIsFocusedMapper.
 */
package fleet.compose.theme.components

import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.StateCell

internal class SplitButtonRightFocusChange(
  private val rightButtonHasFocus: StateCell<Boolean>,
) : Function2<ClosureContext, FocusState, Unit> {
  override fun invoke(context: ClosureContext, focusState: FocusState) {
      rightButtonHasFocus.update(SplitButtonIsFocusedMapper(focusState))
  }
}
