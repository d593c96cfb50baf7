/*
 * Renders a button for a given state and optional focus: colors are resolved once, used to
 * decorate a Box modifier, and then handed to the content builder.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState

import elnovia.ElnoviaContext

internal class ButtonInteractionHandler(
  private val style: ButtonStyle,
  private val contentBuilder: ElnoviaContext.(Colors) -> Unit,
) : (ElnoviaContext, ButtonState, FocusState?) -> Unit {

  override fun invoke(
    context: ElnoviaContext,
    buttonState: ButtonState,
    focusState: FocusState?,
  ) {
    val colors: Colors = buttonColors(buttonState, focusState, style.colors)
    val modifier: Modifier = buttonDecoration(
      Modifier,
      style.decorations,
      focusState,
      colors,
      )
    // propagateMinConstraints hands the Box's minimum size down to the content.
    return context.Box(modifier, propagateMinConstraints = true) { ->
      this.contentBuilder(colors)
    }
  }
}
