/*
 * Focus-change callback for the left half of a split button: it stores in leftButtonHasFocus
 * whether that half or any descendant holds focus.
 */
package fleet.compose.theme.components

import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.StateCell

internal class SplitButtonLeftFocusChange(
  private val leftButtonHasFocus: StateCell<Boolean>,
) : Function2<ClosureContext, FocusState, Unit> {
  override fun invoke(context: ClosureContext, focusState: FocusState) {
      leftButtonHasFocus.update(SplitButtonHasFocusMapper(focusState))
  }
}
