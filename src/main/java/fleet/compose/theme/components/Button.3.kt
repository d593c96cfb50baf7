package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.dangerousButtonColors(): ButtonColors =
    ButtonColors(
        backgroundDefault = getTheme()[ThemeKeys.DangerousButtonBackgroundDefault],
        backgroundHovered = getTheme()[ThemeKeys.DangerousButtonBackgroundHovered],
        backgroundPressed = getTheme()[ThemeKeys.DangerousButtonBackgroundPressed],
        textDefault = getTheme()[ThemeKeys.DangerousButtonTextDefault],
        textHovered = getTheme()[ThemeKeys.DangerousButtonTextHovered],
        textPressed = getTheme()[ThemeKeys.DangerousButtonTextPressed],
        iconDefault = getTheme()[ThemeKeys.DangerousButtonTextDefault],
        iconHovered = getTheme()[ThemeKeys.DangerousButtonTextHovered],
        iconPressed = getTheme()[ThemeKeys.DangerousButtonTextPressed],
        borderDefault = getTheme()[ThemeKeys.DangerousButtonBorderDefault],
        borderHovered = getTheme()[ThemeKeys.DangerousButtonBorderHovered],
        borderPressed = getTheme()[ThemeKeys.DangerousButtonBorderPressed],
        backgroundDisabled = getTheme()[ThemeKeys.DangerousButtonBackgroundDisabled],
        disabledText = getTheme()[ThemeKeys.DangerousButtonTextDisabled],
        disabledIcon = getTheme()[ThemeKeys.DangerousButtonTextDisabled],
        borderDisabled = getTheme()[ThemeKeys.DangerousButtonBorderDisabled],
        kbdText = getTheme()[ThemeKeys.DangerousButtonTextDefault],
        focusBorder = getTheme()[ThemeKeys.DangerousButtonFocusBorder],
        focusOutline = getTheme()[ThemeKeys.DangerousButtonFocusOutline],
        separatorDefault = getTheme()[ThemeKeys.DangerousButtonSeparatorDefault],
        separatorDisabled = getTheme()[ThemeKeys.DangerousButtonSeparatorDisabled],
    )

val buttonDecorations: ButtonDecorations =
    ButtonDecorations(
        shapeDefault = RoundedCornerShape(4.dp),
        textStyle = TextStyleKeys.default,
        paddingHorizontalDefault = 12.dp,
        paddingVerticalDefault = 8.dp,
        paddingHorizontalPressed = 13.dp,
        paddingVerticalPressed = 9.dp,
    )

val smallButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shapeDefault = RoundedCornerShape(4.dp),
        textStyle = TextStyleKeys.small,
        paddingHorizontalDefault = 9.dp,
        paddingVerticalDefault = 6.dp,
        paddingHorizontalPressed = 10.dp,
        paddingVerticalPressed = 7.dp,
    )

val largeButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shapeDefault = RoundedCornerShape(4.dp),
        textStyle = TextStyleKeys.light,
        paddingHorizontalDefault = 18.dp,
        paddingVerticalDefault = 14.dp,
        paddingHorizontalPressed = 19.dp,
        paddingVerticalPressed = 15.dp,
    )

val pillButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shapeDefault = RoundedCornerShape(percent = 50),
        textStyle = TextStyleKeys.regular,
        paddingHorizontalDefault = 32.dp,
        paddingVerticalDefault = 15.dp,
        paddingHorizontalPressed = 32.dp,
        paddingVerticalPressed = 15.dp,
    )

@Composable
fun ElnoviaContext.ghostToggleButtonStyle(): ToggleButtonStyle =
    ghostButtonStyle().let { ghostStyle ->
        ToggleButtonStyle(
            decorations = ghostStyle.decorations,
            offState = ghostStyle.colors,
            onState = ButtonColors(
                backgroundDefault = getTheme()[ThemeKeys.GhostButtonOnBackgroundDefault],
                backgroundHovered = getTheme()[ThemeKeys.GhostButtonOnBackgroundHovered],
                backgroundPressed = getTheme()[ThemeKeys.GhostButtonOnBackgroundPressed],
                textDefault = getTheme()[ThemeKeys.GhostButtonOnTextDefault],
                textHovered = getTheme()[ThemeKeys.GhostButtonOnTextHovered],
                textPressed = getTheme()[ThemeKeys.GhostButtonOnTextPressed],
                iconDefault = getTheme()[ThemeKeys.TextDimmed],
                iconHovered = getTheme()[ThemeKeys.TextDimmed],
                iconPressed = getTheme()[ThemeKeys.TextDimmed],
                borderDefault = getTheme()[ThemeKeys.GhostButtonOnBorderDefault],
                borderHovered = getTheme()[ThemeKeys.GhostButtonOnBorderHovered],
                borderPressed = getTheme()[ThemeKeys.GhostButtonOnBorderPressed],
                backgroundDisabled = getTheme()[ThemeKeys.GhostButtonOnBackgroundDisabled],
                disabledText = getTheme()[ThemeKeys.GhostButtonOnTextDisabled],
                disabledIcon = getTheme()[ThemeKeys.GhostButtonOnTextDisabled],
                borderDisabled = getTheme()[ThemeKeys.GhostButtonOnBorderDisabled],
                kbdText = getTheme()[ThemeKeys.TextDimmed],
                focusBorder = getTheme()[ThemeKeys.GhostButtonOnFocusBorder],
                focusOutline = getTheme()[ThemeKeys.GhostButtonOnFocusOutline],
                separatorDefault = getTheme()[ThemeKeys.SecondaryButtonSeparatorDefault],
                separatorDisabled = getTheme()[ThemeKeys.SecondaryButtonSeparatorDisabled],
            ),
        )
    }

@Composable
fun ElnoviaContext.toggleButtonStyle(): ToggleButtonStyle =
    ToggleButtonStyle(
        decorations = buttonDecorations,
        offState = ButtonColors(
            backgroundDefault = getTheme()[ThemeKeys.ToggleButtonOffBackgroundDefault],
            backgroundHovered = getTheme()[ThemeKeys.ToggleButtonOffBackgroundHovered],
            backgroundPressed = getTheme()[ThemeKeys.ToggleButtonOffBackgroundPressed],
            textDefault = getTheme()[ThemeKeys.ToggleButtonOffTextDefault],
            textHovered = getTheme()[ThemeKeys.ToggleButtonOffTextHovered],
            textPressed = getTheme()[ThemeKeys.ToggleButtonOffTextPressed],
            iconDefault = getTheme()[ThemeKeys.TextDimmed],
            iconHovered = getTheme()[ThemeKeys.TextDimmed],
            iconPressed = getTheme()[ThemeKeys.TextDimmed],
            borderDefault = getTheme()[ThemeKeys.ToggleButtonOffBorderDefault],
            borderHovered = getTheme()[ThemeKeys.ToggleButtonOffBorderHovered],
            borderPressed = getTheme()[ThemeKeys.ToggleButtonOffBorderPressed],
            backgroundDisabled = getTheme()[ThemeKeys.ToggleButtonOffBackgroundDisabled],
            disabledText = getTheme()[ThemeKeys.ToggleButtonOffTextDisabled],
            disabledIcon = getTheme()[ThemeKeys.ToggleButtonOffTextDisabled],
            borderDisabled = getTheme()[ThemeKeys.ToggleButtonOffBorderDisabled],
            kbdText = getTheme()[ThemeKeys.TextDimmed],
            focusBorder = getTheme()[ThemeKeys.ToggleButtonOffFocusBorder],
            focusOutline = getTheme()[ThemeKeys.ToggleButtonOffFocusOutline],
            separatorDefault = getTheme()[ThemeKeys.SecondaryButtonSeparatorDefault],
            separatorDisabled = getTheme()[ThemeKeys.SecondaryButtonSeparatorDisabled],
        ),
        onState = ButtonColors(
            backgroundDefault = getTheme()[ThemeKeys.ToggleButtonOnBackgroundDefault],
            backgroundHovered = getTheme()[ThemeKeys.ToggleButtonOnBackgroundHovered],
            backgroundPressed = getTheme()[ThemeKeys.ToggleButtonOnBackgroundPressed],
            textDefault = getTheme()[ThemeKeys.ToggleButtonOnTextDefault],
            textHovered = getTheme()[ThemeKeys.ToggleButtonOnTextHovered],
            textPressed = getTheme()[ThemeKeys.ToggleButtonOnTextPressed],
            iconDefault = getTheme()[ThemeKeys.TextDimmed],
            iconHovered = getTheme()[ThemeKeys.TextDimmed],
            iconPressed = getTheme()[ThemeKeys.TextDimmed],
            borderDefault = getTheme()[ThemeKeys.ToggleButtonOnBorderDefault],
            borderHovered = getTheme()[ThemeKeys.ToggleButtonOnBorderHovered],
            borderPressed = getTheme()[ThemeKeys.ToggleButtonOnBorderPressed],
            backgroundDisabled = getTheme()[ThemeKeys.ToggleButtonOnBackgroundDisabled],
            disabledText = getTheme()[ThemeKeys.ToggleButtonOnTextDisabled],
            disabledIcon = getTheme()[ThemeKeys.ToggleButtonOnTextDisabled],
            borderDisabled = getTheme()[ThemeKeys.ToggleButtonOnBorderDisabled],
            kbdText = getTheme()[ThemeKeys.TextDimmed],
            focusBorder = getTheme()[ThemeKeys.ToggleButtonOnFocusBorder],
            focusOutline = getTheme()[ThemeKeys.ToggleButtonOnFocusOutline],
            separatorDefault = getTheme()[ThemeKeys.SecondaryButtonSeparatorDefault],
            separatorDisabled = getTheme()[ThemeKeys.SecondaryButtonSeparatorDisabled],
        ),
    )

// Default button style with a rectangular shape, zeroed paddings and the default text style.
@Composable
fun ElnoviaContext.defaultColors() : ButtonStyle {
    val buttonStyle = buttonStyle()
    return buttonStyle.copy(decorations = buttonStyle.decorations.copy(shapeDefault = RectangleShape, focusShape = null, paddingHorizontalDefault = 0.dp, paddingVerticalDefault = 0.dp, paddingHorizontalPressed = 0.dp, minWidth = null, minHeight = null, textStyle = TextStyleKeys.default))
}
