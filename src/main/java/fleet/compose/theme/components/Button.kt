package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

private lateinit var buttonDecorations: ButtonDecorations

private lateinit var smallButtonDecorations: ButtonDecorations

private lateinit var largeButtonDecorations: ButtonDecorations
private lateinit var pillButtonDecorations: ButtonDecorations

@Composable
fun ElnoviaContext.secondaryButtonColors(): ButtonColors {
  val theme = theme
  return ButtonColors(
    backgroundDefault = theme[ThemeKeys.secondaryButtonBackgroundDefault],
    backgroundHovered = theme[ThemeKeys.secondaryButtonBackgroundHovered],
    backgroundPressed = theme[ThemeKeys.secondaryButtonBackgroundPressed],
    backgroundDisabled = theme[ThemeKeys.secondaryButtonBackgroundDisabled],
    textDefault = theme[ThemeKeys.secondaryButtonTextDefault],
    textHovered = theme[ThemeKeys.secondaryButtonTextHovered],
    textPressed = theme[ThemeKeys.secondaryButtonTextPressed],
    textDisabled = theme[ThemeKeys.secondaryButtonTextDisabled],
    iconDefault = theme[ThemeKeys.textDimmed],
    iconHovered = theme[ThemeKeys.textDimmed],
    iconPressed = theme[ThemeKeys.textDimmed],
    iconDisabled = theme[ThemeKeys.secondaryButtonTextDisabled],
    borderDefault = theme[ThemeKeys.secondaryButtonBorderDefault],
    borderHovered = theme[ThemeKeys.secondaryButtonBorderHovered],
    borderPressed = theme[ThemeKeys.secondaryButtonBorderPressed],
    borderDisabled = theme[ThemeKeys.secondaryButtonBorderDisabled],
    loader = theme[ThemeKeys.textDimmed],
    focusBorder = theme[ThemeKeys.secondaryButtonFocusBorder],
    focusOutline = theme[ThemeKeys.secondaryButtonFocusOutline],
    separatorDefault = theme[ThemeKeys.secondaryButtonSeparatorDefault],
    separatorDisabled = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
  )
}

@Composable
fun ElnoviaContext.pillButtonColors(): ButtonColors {
  val theme = theme
  return ButtonColors(
    backgroundDefault = theme[ThemeKeys.pillButtonBackgroundDefault],
    backgroundHovered = theme[ThemeKeys.pillButtonBackgroundHovered],
    backgroundPressed = theme[ThemeKeys.pillButtonBackgroundPressed],
    backgroundDisabled = theme[ThemeKeys.pillButtonBackgroundDisabled],
    textDefault = theme[ThemeKeys.pillButtonTextDefault],
    textHovered = theme[ThemeKeys.pillButtonTextHovered],
    textPressed = theme[ThemeKeys.pillButtonTextPressed],
    textDisabled = theme[ThemeKeys.pillButtonTextDisabled],
    iconDefault = theme[ThemeKeys.textDimmed],
    iconHovered = theme[ThemeKeys.textDimmed],
    iconPressed = theme[ThemeKeys.textDimmed],
    iconDisabled = theme[ThemeKeys.pillButtonTextDisabled],
    borderDefault = theme[ThemeKeys.pillButtonBorderDefault],
    borderHovered = theme[ThemeKeys.pillButtonBorderHovered],
    borderPressed = theme[ThemeKeys.pillButtonBorderPressed],
    borderDisabled = theme[ThemeKeys.pillButtonBorderDisabled],
    loader = theme[ThemeKeys.textDimmed],
    focusBorder = theme[ThemeKeys.pillButtonFocusBorder],
    focusOutline = theme[ThemeKeys.pillButtonFocusOutline],
    separatorDefault = theme[ThemeKeys.secondaryButtonSeparatorDefault],
    separatorDisabled = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
  )
}

@Composable
fun ElnoviaContext.largeButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = largeButtonDecorations,
    colors = secondaryButtonColors()
  )
}

@Composable
fun ElnoviaContext.buttonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = secondaryButtonColors()
  )
}

@Composable
fun ElnoviaContext.smallButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = smallButtonDecorations,
    colors = secondaryButtonColors()
  )
}

@Composable
fun ElnoviaContext.pillButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = pillButtonDecorations,
    colors = pillButtonColors()
  )
}

@Composable
fun ElnoviaContext.primaryButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = primaryButtonColors()
  )
}

@Composable
fun ElnoviaContext.smallPrimaryButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = smallButtonDecorations,
    colors = primaryButtonColors()
  )
}

@Composable
fun ElnoviaContext.largePrimaryButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = largeButtonDecorations,
    colors = primaryButtonColors()
  )
}

@Composable
fun ElnoviaContext.PositiveSplitButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = acceptButtonColors().let {
      it.copy(
        focusOutline = theme[ThemeKeys.positiveButtonSplitFocusBorder],
      )
    }
  )
}

@Composable
fun ElnoviaContext.SecondarySplitButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = secondaryButtonColors().let {
      it.copy(
        focusOutline = theme[ThemeKeys.secondaryButtonSplitFocusBorder],
      )
    }
  )
}

@Composable
fun ElnoviaContext.PrimarySplitButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = primaryButtonColors().let {
      it.copy(
        focusOutline = theme[ThemeKeys.primaryButtonSplitFocusBorder],
      )
    }
  )
}

@Composable
fun ElnoviaContext.DangerousSplitButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = dangerousButtonColors().let {
      it.copy(
        focusOutline = theme[ThemeKeys.dangerousButtonSplitFocusBorder],
      )
    }
  )
}

@Composable
fun ElnoviaContext.WarningSplitButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = WarningButtonColors().let {
      it.copy(
        focusOutline = theme[ThemeKeys.warningButtonSplitFocusBorder],
      )
    }
  )
}
