package fleet.compose.theme.ai

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.buttonDecorations
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

/**
 * Keeps the decorations of buttonStyle() and replaces only the colors.
 */
@Composable
fun ElnoviaContext.aiButtonStyle() = buttonStyle()
    .copy(colors = aiButtonColors())

@Composable
fun ElnoviaContext.AiSplitButtonStyle() = ButtonStyle(buttonDecorations, aiButtonColors().copy(
    focusRing = theme.get(AiThemeKeys.aiButtonSplitFocusBorder),
))

@Composable
fun ElnoviaContext.aiLargeButtonStyle() = largeButtonStyle()
    .copy(colors = aiButtonColors())

@Composable
fun ElnoviaContext.aiLargeSquareButtonStyle() = largeButtonStyle().let {
    // Minimum width is tied to the height so the button is never narrower than it is tall: a
    // height of 32.dp gives a minimum width of 32.dp. The border is fixed at 1.dp, whatever the
    // large style sets.
    it.copy(
        decorations = it.decorations.copy(minWidth = it.decorations.height, borderWidth = 1.dp),
        colors = aiButtonColors()
    )
}

/**
 * Glyphs stay textDimmed in every state, disabled included. disabledHover reuses the disabled text
 * color, so hovering a disabled button changes nothing.
 */
@Composable
private fun ElnoviaContext.aiButtonColors() = ButtonColors(
    active = theme.get(AiThemeKeys.aiButtonBackgroundDefault),
    activeHover = theme.get(AiThemeKeys.aiButtonBackgroundHovered),
    activePressed = theme.get(AiThemeKeys.aiButtonBackgroundPressed),
    text = theme.get(AiThemeKeys.aiButtonTextDefault),
    textHover = theme.get(AiThemeKeys.aiButtonTextHovered),
    textPressed = theme.get(AiThemeKeys.aiButtonTextPressed),
    glyph = theme.get(ThemeKeys.textDimmed),
    glyphHover = theme.get(ThemeKeys.textDimmed),
    glyphPressed = theme.get(ThemeKeys.textDimmed),
    border = theme.get(AiThemeKeys.aiButtonBorderDefault),
    borderHover = theme.get(AiThemeKeys.aiButtonBorderHovered),
    borderPressed = theme.get(AiThemeKeys.aiButtonBorderPressed),
    disabled = theme.get(AiThemeKeys.aiButtonBackgroundDisabled),
    disabledText = theme.get(AiThemeKeys.aiButtonTextDisabled),
    disabledHover = theme.get(AiThemeKeys.aiButtonTextDisabled),
    disabledBorder = theme.get(AiThemeKeys.aiButtonBorderDisabled),
    disabledGlyph = theme.get(ThemeKeys.textDimmed),
    focusBorder = theme.get(AiThemeKeys.aiButtonFocusBorder),
    focusRing = theme.get(AiThemeKeys.aiButtonFocusRing),
    separator = theme.get(AiThemeKeys.aiButtonSeparatorDefault),
    separatorDisabled = theme.get(AiThemeKeys.aiButtonSeparatorDisabled),
)

@Composable
fun ElnoviaContext.aiRecipeStyle() = buttonStyle()
    .copy(colors = aiRecipeColors())

@Composable
fun ElnoviaContext.aiLargeRecipeStyle() = largeButtonStyle()
    .copy(colors = aiRecipeColors())

/**
 * Recipe glyphs always use the default recipe text color, even when disabled. Separators share the
 * plain AI button keys.
 */
@Composable
private fun ElnoviaContext.aiRecipeColors() = ButtonColors(
    active = theme.get(AiThemeKeys.aiButtonRecipeBackgroundDefault),
    activeHover = theme.get(AiThemeKeys.aiButtonRecipeBackgroundHovered),
    activePressed = theme.get(AiThemeKeys.aiButtonRecipeBackgroundPressed),
    text = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    textHover = theme.get(AiThemeKeys.aiButtonRecipeTextHovered),
    textPressed = theme.get(AiThemeKeys.aiButtonRecipeTextPressed),
    glyph = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    glyphHover = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    glyphPressed = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    border = theme.get(AiThemeKeys.aiButtonRecipeBorderDefault),
    borderHover = theme.get(AiThemeKeys.aiButtonRecipeBorderHovered),
    borderPressed = theme.get(AiThemeKeys.aiButtonRecipeBorderPressed),
    disabled = theme.get(AiThemeKeys.aiButtonRecipeBackgroundDisabled),
    disabledText = theme.get(AiThemeKeys.aiButtonRecipeTextDisabled),
    disabledHover = theme.get(AiThemeKeys.aiButtonRecipeTextDisabled),
    disabledBorder = theme.get(AiThemeKeys.aiButtonRecipeBorderDisabled),
    disabledGlyph = theme.get(AiThemeKeys.aiButtonRecipeTextDefault),
    focusBorder = theme.get(AiThemeKeys.aiButtonRecipeFocusBorder),
    focusRing = theme.get(AiThemeKeys.aiButtonRecipeFocusOutline),
    separator = theme.get(AiThemeKeys.aiButtonSeparatorDefault),
    separatorDisabled = theme.get(AiThemeKeys.aiButtonSeparatorDisabled),
)
