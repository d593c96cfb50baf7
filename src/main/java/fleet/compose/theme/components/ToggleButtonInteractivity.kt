/*
 * Renders a toggle button for its current interaction state. It picks the selected or unselected
 * color set, resolves it against the button state and focus, and decorates a Box that holds the
 * caller's content.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import elnovia.ElnoviaContext

internal class ToggleButtonInteractivity(
  private val selected: Boolean,
  private val style: ToggleButtonStyle,
  private val contentBuilder: ElnoviaContext.(Colors) -> Unit,
) : Function3<ElnoviaContext, ButtonState, FocusState?, Unit> {
  override fun invoke(
    context: ElnoviaContext,
    state: ButtonState,
    focusState: FocusState?
  ) {
    with(context) {
      val stateColors = (if (
        selected
      ) {
        style.onState } else {
        style.offState })
      // focusState may be null; it is passed on unchanged to both buttonColors and
      // buttonDecoration.
      val colors: Colors = buttonColors(state, focusState, stateColors)
      val modifier: Modifier = buttonDecoration(Modifier, style.decorations, focusState, colors)
      // propagateMinConstraints passes the box's minimum size on to the content, so the content
      // fills at least the decorated area.
      Box(modifier = modifier, propagateMinConstraints = true, content = ToggleButtonContent(contentBuilder, colors))
    }
  }
}
