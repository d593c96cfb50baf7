/*
 * Colours and sizes for the checkbox. A marked box (Checked or Partial) takes the primary button
 * keys and an Unchecked one the secondary button keys. Within each set, interaction.pick chooses
 * among the disabled, hovered, default and pressed variants, in that argument order. For the
 * border, focus overrides that choice.
 */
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

/**
 * Partial counts as marked everywhere in CheckboxColors, so it looks like Checked except for its
 * icon.
 */
enum class CheckboxState { Checked, Unchecked, Partial }

/** The checkbox colours for each state; a marked box (checked or partial) is filled like a primary button. */
class CheckboxColors(private val theme: Theme) {
  private fun marked(state: CheckboxState) = state != CheckboxState.Unchecked

  fun focusRingColor(state: CheckboxState): Color =
    theme[if (marked(state)) ThemeKeys.primaryButtonFocusOutline else ThemeKeys.secondaryButtonFocusOutline]

  fun boxColor(state: CheckboxState, interaction: InteractionState): Color = theme[
    if (marked(state)) interaction.pick(
      ThemeKeys.primaryButtonBackgroundDisabled, ThemeKeys.primaryButtonBackgroundHovered,
      ThemeKeys.primaryButtonBackgroundDefault, ThemeKeys.primaryButtonBackgroundPressed,
    )
    else interaction.pick(
      ThemeKeys.secondaryButtonBackgroundDisabled, ThemeKeys.secondaryButtonBackgroundHovered,
      ThemeKeys.secondaryButtonBackgroundDefault, ThemeKeys.secondaryButtonBackgroundPressed,
    )
  ]

  fun borderColor(state: CheckboxState, interaction: InteractionState): Color {
    // Focus is tested before any other interaction, so a focused box shows the focus border even
    // while hovered or pressed.
    if (interaction.focused) return theme[if (marked(state)) ThemeKeys.primaryButtonFocusBorder else ThemeKeys.secondaryButtonFocusBorder]
    return theme[
      if (marked(state)) interaction.pick(
        ThemeKeys.primaryButtonBorderDisabled, ThemeKeys.primaryButtonBorderHovered,
        ThemeKeys.primaryButtonBorderDefault, ThemeKeys.primaryButtonBorderPressed,
      )
      else interaction.pick(
        ThemeKeys.secondaryButtonBorderDisabled, ThemeKeys.secondaryButtonBorderHovered,
        ThemeKeys.secondaryButtonBorderDefault, ThemeKeys.secondaryButtonBorderPressed,
      )
    ]
  }

  /**
   * Only disabled changes the mark's colour. The primary button text keys are used because the
   * mark sits on a primary-filled box.
   */
  fun iconColor(state: CheckboxState, interaction: InteractionState): Color =
    theme[if (interaction == InteractionState.Disabled) ThemeKeys.primaryButtonTextDisabled else ThemeKeys.primaryButtonTextDefault]

  /**
   * The label is dimmed only when disabled, whatever the state.
   */
  fun contentColor(state: CheckboxState, interaction: InteractionState): Color =
    theme[if (interaction == InteractionState.Disabled) ThemeKeys.textDimmed else ThemeKeys.textPrimary]
}

object CheckboxDefaults {
  @Composable
  fun colors(theme: Theme): CheckboxColors = CheckboxColors(theme)

  /** Space between the box and the label. */
  val contentSpacing: Dp = 6.dp
  /**
   * The padding around the square: with size below, the box takes 14 + 2 × 1 = 16 dp.
   */
  val boxPadding: Dp = 1.dp
  val size: Dp = 14.dp
  /**
   * The focus ring and the box's surface share this shape, so both follow the same 3 dp corners.
   */
  val shape: Shape = RoundedCornerShape(3.dp)
}
