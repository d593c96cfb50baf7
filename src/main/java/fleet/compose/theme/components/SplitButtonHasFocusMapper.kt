/*
 * State updater that ignores the old value and returns hasFocus, which is also true when a
 * descendant holds focus.
 */
package fleet.compose.theme.components

import androidx.compose.ui.focus.FocusState

internal class SplitButtonHasFocusMapper(
  private val focusState: FocusState,
) : Function1<Boolean, Boolean> {
  override fun invoke(previous: Boolean): Boolean {
	return focusState.hasFocus
  }
}
