/*
 * Builds a button whose whole style comes from three colors and wraps it in a themed shadow shaped
 * like the button. shyButtonStyle turns the colors into a ButtonStyle, and ShyButton feeds that
 * style to Button.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.themedShadow
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier
import org.jetbrains.annotations.Nls

@Composable
fun ElnoviaContext.ShyButton(
  @Nls(capitalization = Nls.Capitalization.Title) text: String,
  btnColors: ShyButtonColors,
  onClick: HandlerScope.() -> Unit,
) {
  // The style is built first because the shadow below needs its decoration shape.
  val btnStyle = shyButtonStyle(btnColors)
  // The shadow uses the button's own shape, so its outline matches the button.
  withModifier(themedShadow(btnStyle.decorations.shape)) {
    Button(
      text = text,
      style = btnStyle,
      onClick = onClick,
    )
  }
}

fun shyButtonStyle(colors: ShyButtonColors): ButtonStyle {
  val bgColor = colors.bgColor
  val textColor = colors.textColor
  val activeColor = colors.activeColor
  // Each of the 21 positional ButtonColors arguments is one of bgColor, textColor or activeColor,
  // so every state draws with only these three colors.
  return ButtonStyle(
    buttonDecorations,
    ButtonColors(bgColor, bgColor, bgColor, textColor,
                 activeColor, textColor, textColor, activeColor,
                 activeColor, bgColor, bgColor, bgColor,
                 bgColor, textColor, textColor, bgColor,
                 textColor, bgColor, bgColor, textColor,
                 textColor)
  )
}
