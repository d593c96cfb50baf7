/*
 * Derives AI-themed button styles from the base button styles by swapping in one of two color
 * sets, each resolved from theme keys on every composable call. The plain AI set and the recipe
 * set have the same shape. Most builders keep the base decorations and replace only the colors.
 * The square variant also changes decorations, and the split variant builds its ButtonStyle
 * directly from buttonDecorations.
 */
package fleet.compose.theme.ai

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.buttonDecorations
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

/**
 * Regular-size button that keeps buttonStyle()'s decorations and uses the plain AI colors.
 */
@Composable
fun ElnoviaContext.aiButtonStyle() = buttonStyle()
    .copy(colors = aiButtonColors())

/**
 * Uses the plain AI colors, except that the focus outline comes from the split-button focus border
 * key instead of the focus ring key. Decorations come from buttonDecorations rather than from
 * buttonStyle().
 */
@Composable
fun ElnoviaContext.AiSplitButtonStyle() = ButtonStyle(buttonDecorations, aiButtonColors().copy(
    focusOutline = theme.get(AiThemeKeys.aiButtonSplitFocusBorder),
))

/**
 * Large button that keeps largeButtonStyle()'s decorations and uses the plain AI colors.
 */
@Composable
fun ElnoviaContext.aiLargeButtonStyle() = largeButtonStyle()
    .copy(colors = aiButtonColors())

@Composable
fun ElnoviaContext.aiLargeSquareButtonStyle() = largeButtonStyle().let {
    // Setting minWidth to the decoration height keeps the button at least as wide as it is tall.
    // For example, a height of 32.dp gives a minimum width of 32.dp, so the result is square or
    // wider. The border is forced to thin, and every other decoration value from
    // largeButtonStyle() is kept.
    it.copy(
        decorations = it.decorations.copy(minWidth = it.decorations.height, borderThickness = Thickness.thin),
        colors = aiButtonColors()
    )
}

/**
 * Icons stay textDimmed in every enabled state, as does kbdText; disabledIcon reuses the disabled text
 * color.
 */
@Composable
private fun ElnoviaContext.aiButtonColors() = ButtonColors(
    backgroundDefault = theme.get(AiThemeKeys.aiButtonBackgroundDefault),
    backgroundHovered = theme.get(AiThemeKeys.aiButtonBackgroundHovered),
    backgroundPressed = theme.get(AiThemeKeys.aiButtonBackgroundPressed),
    textDefault = theme.get(AiThemeKeys.aiButtonTextDefault),
    textHovered = theme.get(AiThemeKeys.aiButtonTextHovered),
    textPressed = theme.get(AiThemeKeys.aiButtonTextPressed),
    iconDefault = theme.get(ThemeKeys.textDimmed),
    iconHovered = theme.get(ThemeKeys.textDimmed),
    iconPressed = theme.get(ThemeKeys.textDimmed),
    border = theme.get(AiThemeKeys.aiButtonBorderDefault),
    borderHovered = theme.get(AiThemeKeys.aiButtonBorderHovered),
    borderPressed = theme.get(AiThemeKeys.aiButtonBorderPressed),
    disabledBackground = theme.get(AiThemeKeys.aiButtonBackgroundDisabled),
    disabledText = theme.get(AiThemeKeys.aiButtonTextDisabled),
    disabledIcon = theme.get(AiThemeKeys.aiButtonTextDisabled),
    disabledBorder = theme.get(AiThemeKeys.aiButtonBorderDisabled),
    kbdText = theme.get(ThemeKeys.textDimmed),
    focusBorder = theme.get(AiThemeKeys.aiButtonFocusBorder),
    focusOutline = theme.get(AiThemeKeys.aiButtonFocusRing),
    separatorDefault = theme.get(AiThemeKeys.aiButtonSeparatorDefault),
    separatorDisabled = theme.get(AiThemeKeys.aiButtonSeparatorDisabled),
)

/**
 * Recipe styles follow the same pattern as the AI styles but take the recipe color set, whose keys
 * are separate for backgrounds, text, borders and focus.
 */
@Composable
fun ElnoviaContext.aiRecipeStyle() = buttonStyle()
    .copy(colors = aiRecipeColors())

/**
 * Large recipe button that keeps largeButtonStyle()'s decorations and swaps only the colors.
 */
@Composable
fun ElnoviaContext.aiLargeRecipeStyle() = largeButtonStyle()
    .copy(colors = aiRecipeColors())

/**
 * Recipe icons and kbdText use the default recipe text color while enabled. Separators share the
 * plain AI button keys.
 */
@Composable
private fun ElnoviaContext.aiRecipeColors() = ButtonColors(
    backgroundDefault = theme.get(AiThemeKeys.aiButtonRecipeBackgroundDefault),
    backgroundHovered = theme.get(AiThemeKeys.aiButtonRecipeBackgroundHovered),
    backgroundPressed = theme.get(AiThemeKeys.aiButtonRecipeBackgroundPressed),
    textDefault = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    textHovered = theme.get(AiThemeKeys.aiButtonRecipeTextHovered),
    textPressed = theme.get(AiThemeKeys.aiButtonRecipeTextPressed),
    iconDefault = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    iconHovered = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    iconPressed = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    border = theme.get(AiThemeKeys.aiButtonRecipeBorderDefault),
    borderHovered = theme.get(AiThemeKeys.aiButtonRecipeBorderHovered),
    borderPressed = theme.get(AiThemeKeys.aiButtonRecipeBorderPressed),
    disabledBackground = theme.get(AiThemeKeys.aiButtonRecipeBackgroundDisabled),
    disabledText = theme.get(AiThemeKeys.aiButtonRecipeTextDisabled),
    disabledIcon = theme.get(AiThemeKeys.aiButtonRecipeTextDisabled),
    disabledBorder = theme.get(AiThemeKeys.aiButtonRecipeBorderDisabled),
    kbdText = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    focusBorder = theme.get(AiThemeKeys.aiButtonRecipeFocusBorder),
    focusOutline = theme.get(AiThemeKeys.aiButtonRecipeFocusOutline),
    separatorDefault = theme.get(AiThemeKeys.aiButtonSeparatorDefault),
    separatorDisabled = theme.get(AiThemeKeys.aiButtonSeparatorDisabled),
)
