package fleet.compose.theme.components.checkbox

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.InteractionState
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.Theme

enum class CheckboxState { Checked, Unchecked, Partial }

/** The checkbox colours for each state; a marked box (checked or partial) is filled like a primary button. */
class CheckboxColors(private val theme: Theme) {
  private fun marked(state: CheckboxState) = state != CheckboxState.Unchecked

  fun focusRingColor(state: CheckboxState): Color =
    theme[if (marked(state)) ThemeKeys.primaryButtonFocusOutline else ThemeKeys.secondaryButtonFocusOutline]

  fun boxColor(state: CheckboxState, interaction: InteractionState): Color = theme[
    if (marked(state)) when (interaction) {
      InteractionState.Disabled -> ThemeKeys.primaryButtonBackgroundDisabled
      is InteractionState.Hovered -> ThemeKeys.primaryButtonBackgroundHovered
      is InteractionState.Idle -> ThemeKeys.primaryButtonBackgroundDefault
      is InteractionState.Pressed -> ThemeKeys.primaryButtonBackgroundPressed
    } else when (interaction) {
      InteractionState.Disabled -> ThemeKeys.secondaryButtonBackgroundDisabled
      is InteractionState.Hovered -> ThemeKeys.secondaryButtonBackgroundHovered
      is InteractionState.Idle -> ThemeKeys.secondaryButtonBackgroundDefault
      is InteractionState.Pressed -> ThemeKeys.secondaryButtonBackgroundPressed
    }
  ]

  fun borderColor(state: CheckboxState, interaction: InteractionState): Color {
    val focused = (interaction as? InteractionState.Idle)?.focused ?: (interaction as? InteractionState.Hovered)?.focused
      ?: (interaction as? InteractionState.Pressed)?.focused ?: false
    if (focused) return theme[if (marked(state)) ThemeKeys.primaryButtonFocusBorder else ThemeKeys.secondaryButtonFocusBorder]
    return theme[
      if (marked(state)) when (interaction) {
        InteractionState.Disabled -> ThemeKeys.primaryButtonBorderDisabled
        is InteractionState.Hovered -> ThemeKeys.primaryButtonBorderHovered
        is InteractionState.Idle -> ThemeKeys.primaryButtonBorderDefault
        is InteractionState.Pressed -> ThemeKeys.primaryButtonBorderPressed
      } else when (interaction) {
        InteractionState.Disabled -> ThemeKeys.secondaryButtonBorderDisabled
        is InteractionState.Hovered -> ThemeKeys.secondaryButtonBorderHovered
        is InteractionState.Idle -> ThemeKeys.secondaryButtonBorderDefault
        is InteractionState.Pressed -> ThemeKeys.secondaryButtonBorderPressed
      }
    ]
  }

  fun iconColor(state: CheckboxState, interaction: InteractionState): Color =
    theme[if (interaction == InteractionState.Disabled) ThemeKeys.primaryButtonTextDisabled else ThemeKeys.primaryButtonTextDefault]

  fun contentColor(state: CheckboxState, interaction: InteractionState): Color =
    theme[if (interaction == InteractionState.Disabled) ThemeKeys.textDimmed else ThemeKeys.textPrimary]
}

object CheckboxDefaults {
  @Composable
  fun colors(theme: Theme): CheckboxColors = CheckboxColors(theme)

  /** Space between the box and the label. */
  val contentSpacing: Dp = 6.dp
  val boxPadding: Dp = 1.dp
  val size: Dp = 14.dp
  val shape: Shape = RoundedCornerShape(3.dp)
}
