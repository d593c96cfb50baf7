/*
 * Maps a switch's checked flag and interaction state to theme colours, and holds the switch's
 * fixed sizes. A checked track reuses the primary button background keys and an unchecked one the
 * secondary button border keys. In both cases interaction.pick chooses among the disabled,
 * hovered, default and pressed variants, in that argument order. The thumb and label colours
 * depend only on whether the switch is disabled, with checked also deciding the thumb.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.InteractionState
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.Theme

/** The switch colours: an on switch has a primary-coloured track, an off one a bordered-looking grey one. */
class SwitchColors(private val theme: Theme) {
  fun trackColor(checked: Boolean, interaction: InteractionState): Color = theme[
    if (checked) interaction.pick(
      ThemeKeys.primaryButtonBackgroundDisabled, ThemeKeys.primaryButtonBackgroundHovered,
      ThemeKeys.primaryButtonBackgroundDefault, ThemeKeys.primaryButtonBackgroundPressed,
    )
    else interaction.pick(
      ThemeKeys.secondaryButtonBorderDisabled, ThemeKeys.secondaryButtonBorderHovered,
      ThemeKeys.secondaryButtonBorderDefault, ThemeKeys.secondaryButtonBorderPressed,
    )
  ]

  /**
   * Disabled is tested first, so a disabled switch gets the same thumb colour whether it is
   * checked or not.
   */
  fun thumbColor(checked: Boolean, interaction: InteractionState): Color = theme[
    when {
      interaction == InteractionState.Disabled -> ThemeKeys.secondaryButtonTextDisabled
      checked -> ThemeKeys.primaryButtonTextDefault
      else -> ThemeKeys.secondaryButtonBackgroundDefault
    }
  ]

  /**
   * The label is dimmed only when the switch is disabled; the checked flag plays no part.
   */
  fun contentColor(checked: Boolean, interaction: InteractionState): Color =
    theme[if (interaction == InteractionState.Disabled) ThemeKeys.textDimmed else ThemeKeys.textPrimary]
}

object SwitchDefaults {
  @Composable
  fun colors(theme: Theme): SwitchColors = SwitchColors(theme)

  /** Space between the switch and its label. */
  val contentPadding: Dp = 8.dp
  /**
   * The size of the track, width by height.
   */
  val size: DpSize = DpSize(28.dp, 16.dp)
  /** Gap between the thumb and the track's edge. */
  val circleOffset: Dp = 2.dp
}
