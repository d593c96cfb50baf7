/*
 * State updater that ignores the old value and returns isFocused, so focus held only by a
 * descendant yields false.
 */
package fleet.compose.theme.components

import androidx.compose.ui.focus.FocusState

internal class SplitButtonIsFocusedMapper(
  private val focusState: FocusState,
) : Function1<Boolean, Boolean> {
  override fun invoke(previous: Boolean): Boolean {
	return focusState.isFocused
  }
}
