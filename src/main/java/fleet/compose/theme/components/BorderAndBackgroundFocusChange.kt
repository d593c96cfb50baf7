/*
 * Focus-change callback that copies hasFocus, which counts descendant focus too, into a Compose
 * state so that border and background can react to it.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal class BorderAndBackgroundFocusChange(
  private val hasFocusDelegate: MutableState<Boolean>,
) : Function2<ClosureContext, FocusState, Unit> {
  override fun invoke(context: ClosureContext, focusState: FocusState) {
      hasFocusDelegate.value = focusState.hasFocus
  }
}
