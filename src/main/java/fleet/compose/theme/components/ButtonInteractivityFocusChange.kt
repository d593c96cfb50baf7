/*
 * Focus-change callback that stores the latest FocusState whole in a Compose state, so every
 * reader sees each focus change.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal class ButtonInteractivityFocusChange(
  private val focusStateDelegate: MutableState<FocusState?>,
) : Function2<ClosureContext, FocusState, Unit> {
  override fun invoke(context: ClosureContext, focusState: FocusState) {
      focusStateDelegate.value = focusState
  }
}
