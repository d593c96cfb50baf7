package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.primaryButtonColors() = ButtonColors(
    defaultBackground = getTheme()[ThemeKeys.primaryButtonBackgroundDefault],
    defaultBackgroundHovered = getTheme()[ThemeKeys.primaryButtonBackgroundHovered],
    defaultBackgroundPressed = getTheme()[ThemeKeys.primaryButtonBackgroundPressed],

    defaultText = getTheme()[ThemeKeys.primaryButtonTextDefault],
    defaultTextHovered = getTheme()[ThemeKeys.primaryButtonTextHovered],
    defaultTextPressed = getTheme()[ThemeKeys.primaryButtonTextPressed],

    defaultHoveredIcon = getTheme()[ThemeKeys.primaryButtonTextDefault],
    defaultHoveredIconHovered = getTheme()[ThemeKeys.primaryButtonTextHovered],
    defaultHoveredIconPressed = getTheme()[ThemeKeys.primaryButtonTextPressed],

    defaultBorder = getTheme()[ThemeKeys.primaryButtonBorderDefault],
    defaultBorderHovered = getTheme()[ThemeKeys.primaryButtonBorderHovered],
    defaultBorderPressed = getTheme()[ThemeKeys.primaryButtonBorderPressed],

    disabledBackground = getTheme()[ThemeKeys.primaryButtonBackgroundDisabled],
    disabledText = getTheme()[ThemeKeys.primaryButtonTextDisabled],
    disabledIcon = getTheme()[ThemeKeys.primaryButtonTextDisabled],
    disabledBorder = getTheme()[ThemeKeys.primaryButtonBorderDisabled],

    disabledHoveredText = getTheme()[ThemeKeys.primaryButtonTextDefault],
    disabledHoveredBorder = getTheme()[ThemeKeys.primaryButtonFocusBorder],
    disabledHoveredOutlineBorder = getTheme()[ThemeKeys.primaryButtonFocusOutline],
    separator = getTheme()[ThemeKeys.primaryButtonSeparatorDefault],
    disabledSeparator = getTheme()[ThemeKeys.primaryButtonSeparatorDisabled],
)

@Composable
fun ElnoviaContext.acceptButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = buttonDecorations,
                       colors = acceptButtonColors())
}

@Composable
fun ElnoviaContext.smallAcceptButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = smallButtonDecorations,
                       colors = acceptButtonColors())
}

@Composable
fun ElnoviaContext.largeAcceptButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = largeButtonDecorations,
                       colors = acceptButtonColors())
}

@Composable
fun ElnoviaContext.acceptButtonColors(): ButtonColors {
    return ButtonColors(
        defaultBackground = getTheme()[ThemeKeys.positiveButtonBackgroundDefault],
        defaultBackgroundHovered = getTheme()[ThemeKeys.positiveButtonBackgroundHovered],
        defaultBackgroundPressed = getTheme()[ThemeKeys.positiveButtonBackgroundPressed],

        defaultText = getTheme()[ThemeKeys.positiveButtonTextDefault],
        defaultTextHovered = getTheme()[ThemeKeys.positiveButtonTextHovered],
        defaultTextPressed = getTheme()[ThemeKeys.positiveButtonTextPressed],

        defaultHoveredIcon = getTheme()[ThemeKeys.positiveButtonTextDefault],
        defaultHoveredIconHovered = getTheme()[ThemeKeys.positiveButtonTextHovered],
        defaultHoveredIconPressed = getTheme()[ThemeKeys.positiveButtonTextPressed],

        defaultBorder = getTheme()[ThemeKeys.positiveButtonBorderDefault],
        defaultBorderHovered = getTheme()[ThemeKeys.positiveButtonBorderHovered],
        defaultBorderPressed = getTheme()[ThemeKeys.positiveButtonBorderPressed],

        disabledBackground = getTheme()[ThemeKeys.positiveButtonBackgroundDisabled],
        disabledText = getTheme()[ThemeKeys.positiveButtonTextDisabled],
        disabledIcon = getTheme()[ThemeKeys.positiveButtonTextDisabled],
        disabledBorder = getTheme()[ThemeKeys.positiveButtonBorderDisabled],

        disabledHoveredText = getTheme()[ThemeKeys.positiveButtonTextDefault],
        disabledHoveredBorder = getTheme()[ThemeKeys.positiveButtonFocusBorder],
        disabledHoveredOutlineBorder = getTheme()[ThemeKeys.positiveButtonFocusOutline],

        separator = getTheme()[ThemeKeys.positiveButtonSeparatorDefault],
        disabledSeparator = getTheme()[ThemeKeys.positiveButtonSeparatorDisabled],
    )
}

@Composable
fun ElnoviaContext.WarningButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = buttonDecorations,
                       colors = WarningButtonColors())
}

@Composable
fun ElnoviaContext.SmallWarningButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = smallButtonDecorations,
                       colors = WarningButtonColors())
}

@Composable
fun ElnoviaContext.LargeWarningButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = largeButtonDecorations,
                       colors = WarningButtonColors())
}

@Composable
fun ElnoviaContext.WarningButtonColors(): ButtonColors {
    return ButtonColors(
        defaultBackground = getTheme()[ThemeKeys.warningButtonBackgroundDefault],
        defaultBackgroundHovered = getTheme()[ThemeKeys.warningButtonBackgroundHovered],
        defaultBackgroundPressed = getTheme()[ThemeKeys.warningButtonBackgroundPressed],

        defaultText = getTheme()[ThemeKeys.warningButtonTextDefault],
        defaultTextHovered = getTheme()[ThemeKeys.warningButtonTextHovered],
        defaultTextPressed = getTheme()[ThemeKeys.warningButtonTextPressed],

        defaultHoveredIcon = getTheme()[ThemeKeys.warningButtonTextDefault],
        defaultHoveredIconHovered = getTheme()[ThemeKeys.warningButtonTextHovered],
        defaultHoveredIconPressed = getTheme()[ThemeKeys.warningButtonTextPressed],

        defaultBorder = getTheme()[ThemeKeys.warningButtonBorderDefault],
        defaultBorderHovered = getTheme()[ThemeKeys.warningButtonBorderHovered],
        defaultBorderPressed = getTheme()[ThemeKeys.warningButtonBorderPressed],

        disabledBackground = getTheme()[ThemeKeys.warningButtonBackgroundDisabled],
        disabledText = getTheme()[ThemeKeys.warningButtonTextDisabled],
        disabledIcon = getTheme()[ThemeKeys.warningButtonTextDisabled],
        disabledBorder = getTheme()[ThemeKeys.warningButtonBorderDisabled],

        disabledHoveredText = getTheme()[ThemeKeys.warningButtonTextDefault],
        disabledHoveredBorder = getTheme()[ThemeKeys.warningButtonFocusBorder],
        disabledHoveredOutlineBorder = getTheme()[ThemeKeys.warningButtonFocusOutline],

        separator = getTheme()[ThemeKeys.warningButtonSeparatorDefault],
        disabledSeparator = getTheme()[ThemeKeys.warningButtonSeparatorDisabled],
    )
}

@Composable
fun ElnoviaContext.dangerousButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = buttonDecorations,
                       colors = dangerousButtonColors())
}

@Composable
fun ElnoviaContext.largeDangerousButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = largeButtonDecorations,
                       colors = dangerousButtonColors())
}

@Composable
fun ElnoviaContext.smallDangerousButtonStyle(): ButtonStyle {
    return ButtonStyle(decorations = smallButtonDecorations,
                       colors = dangerousButtonColors())
}
