package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/**
 * A small ghost button type, sized to the default icon height plus a little padding.
 */
@Composable
fun ElnoviaContext.smallGhostButtonStyle(): ButtonStyle =
  ghostButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(
        iconSize = defaultIconSize.height + 2.dp,
        minSize = defaultIconSize.height + 2.dp,
        iconPadding = 1.dp,
        outlineOffset = 1.dp,
      ),
    )
  }

/**
 * A small toggle button type.
 */
@Composable
fun ElnoviaContext.smallGhostToggleButtonStyle(): ToggleButtonStyle =
  ghostToggleButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(
        iconSize = defaultIconSize.height + 2.dp,
        minSize = defaultIconSize.height + 2.dp,
        iconPadding = 1.dp,
        outlineOffset = 1.dp,
      ),
    )
  }

/**
 * A tiny ghost button type, sized exactly to the default icon height.
 */
@Composable
fun ElnoviaContext.tinyGhostButtonStyle(): ButtonStyle =
  ghostButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(
        iconSize = defaultIconSize.height,
        minSize = defaultIconSize.height,
        iconPadding = 0.dp,
        outlineOffset = 0.dp,
      ),
    )
  }

/**
 * A large ghost button type.
 */
@Composable
fun ElnoviaContext.largeGhostButtonStyle(): ButtonStyle =
  ghostButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(
        cornerRadius = RoundedCornerShape(4.dp),
        iconSize = 28.dp,
        minSize = 28.dp,
        iconPadding = 6.dp,
        outlineOffset = 6.dp,
      ),
    )
  }

/**
 * A large toggle button type.
 */
@Composable
fun ElnoviaContext.largeGhostToggleButtonStyle(): ToggleButtonStyle =
  ghostToggleButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(
        cornerRadius = RoundedCornerShape(4.dp),
        iconSize = 28.dp,
        minSize = 28.dp,
        iconPadding = 6.dp,
        outlineOffset = 6.dp,
      ),
    )
  }

/**
 * The base ghost button type.
 */
@Composable
fun ElnoviaContext.ghostButtonStyle(): ButtonStyle =
  defaultColors().let { defColors ->
    ButtonStyle(
      decorations = defColors.decorations.copy(
        cornerRadius = RoundedCornerShape(2.dp),
        borderWidth = Thickness.regular,
        iconSize = 20.dp,
        minSize = 20.dp,
        iconPadding = 2.dp,
        outlineOffset = 2.dp,
        supportsAlpha = true,
      ),
      ButtonColors(
        background = theme[ThemeKeys.ghostButtonOffBackgroundDefault],
        backgroundHovered = theme[ThemeKeys.ghostButtonOffBackgroundHovered],
        backgroundPressed = theme[ThemeKeys.ghostButtonOffBackgroundPressed],
        foreground = theme[ThemeKeys.ghostButtonOffTextDefault],
        foregroundHovered = theme[ThemeKeys.ghostButtonOffTextHovered],
        foregroundPressed = theme[ThemeKeys.ghostButtonOffTextPressed],
        hintText = theme[ThemeKeys.textDimmed],
        hintTextHovered = theme[ThemeKeys.textDimmed],
        hintTextPressed = theme[ThemeKeys.textDimmed],
        border = theme[ThemeKeys.ghostButtonOffBorderDefault],
        borderHovered = theme[ThemeKeys.ghostButtonOffBorderHovered],
        borderPressed = theme[ThemeKeys.ghostButtonOffBorderPressed],
        disabledBackground = theme[ThemeKeys.ghostButtonOffBackgroundDisabled],
        disabledForeground = theme[ThemeKeys.ghostButtonOffTextDisabled],
        disabledHintText = theme[ThemeKeys.ghostButtonOffTextDisabled],
        disabledBorder = theme[ThemeKeys.ghostButtonOffBorderDisabled],
        disabledHint = theme[ThemeKeys.textDimmed],
        focusedBorder = theme[ThemeKeys.ghostButtonOffFocusBorder],
        focusedOuterBorder = theme[ThemeKeys.ghostButtonOffFocusOutline],
        separatorBackground = theme[ThemeKeys.secondaryButtonSeparatorDefault],
        separatorDisabledBackground = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
      ),
    )
  }

/**
 * Like a [ghostButtonStyle] but with the icon tinted in the dimmed text color.
 */
@Composable
fun ElnoviaContext.dimmedGhostButtonStyle(): ButtonStyle =
  ghostButtonStyle().let {
    it.copy(
      decorations = it.decorations.copy(
        iconColors = mapOf(
          "icon" to theme[ThemeKeys.textDimmed],
        ),
      ),
    )
  }

/**
 * Resolves the colors to paint a button with for the given state and focus.
 */
fun buttonColors(buttonState: ButtonState, focusState: FocusState?, colors: ButtonColors): Colors =
  Colors(
    outerBorderColor = colors.focusedOuterBorder,
    backgroundColor = when (buttonState) {
      ButtonState.Disabled -> colors.disabledBackground
      ButtonState.Active -> colors.background
      ButtonState.Hovered -> colors.backgroundHovered
      ButtonState.Pressed -> colors.backgroundPressed
    },
    foregroundColor = when (buttonState) {
      ButtonState.Disabled -> colors.disabledForeground
      ButtonState.Active -> colors.foreground
      ButtonState.Hovered -> colors.foregroundHovered
      ButtonState.Pressed -> colors.foregroundPressed
    },
    contentColor = when (buttonState) {
      ButtonState.Disabled -> colors.disabledHintText
      ButtonState.Active -> colors.hintText
      ButtonState.Hovered -> colors.hintTextHovered
      ButtonState.Pressed -> colors.hintTextPressed
    },
    borderColor = when (buttonState) {
      ButtonState.Disabled -> colors.disabledBorder
      ButtonState.Active -> when {
        focusState != null && focusState.isFocused -> colors.focusedBorder
        else -> colors.border
      }

      ButtonState.Hovered -> when {
        focusState != null && focusState.isFocused -> colors.focusedBorder
        else -> colors.borderHovered
      }

      ButtonState.Pressed -> when {
        focusState != null && focusState.isFocused -> colors.focusedBorder
        else -> colors.borderPressed
      }
    },
  )
