package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec

/** The click handler of a button. */
typealias onClickHandler = HandlerScope.() -> Unit

/** Where a button's icon sits relative to its text. */
enum class IconSide { Left, Right }

/** The interaction state of a button. */
enum class ButtonState { Active, Hovered, Pressed, Disabled }

/** The state of a button: disabled wins over pressed, pressed over hovered. */
fun ButtonState(enabled: Boolean, hovered: Boolean, pressed: Boolean): ButtonState =
  when {
    !enabled -> ButtonState.Disabled
    pressed -> ButtonState.Pressed
    hovered -> ButtonState.Hovered
    else -> ButtonState.Active
  }

/** The colours of a button in every state (the order is the positional order callers rely on). */
data class ButtonColors(
  val backgroundDefault: Color,
  val backgroundHovered: Color,
  val backgroundPressed: Color,
  val textDefault: Color,
  val textHovered: Color,
  val textPressed: Color,
  val iconDefault: Color,
  val iconHovered: Color,
  val iconPressed: Color,
  val border: Color,
  val borderHovered: Color,
  val borderPressed: Color,
  val disabledBackground: Color,
  val disabledText: Color,
  val disabledIcon: Color,
  val disabledBorder: Color,
  val kbdText: Color,
  val focusBorder: Color,
  val focusOutline: Color,
  val separatorDefault: Color,
  val separatorDisabled: Color,
) {
  /** The text colour of an idle button. */
  fun foreground(enabled: Boolean): Color = if (enabled) textDefault else disabledText
}

/** Shape, sizes, paddings and text style of a button. */
data class ButtonDecorations(
  val shape: Shape = RoundedCornerShape(4.dp),
  val focusShape: Shape? = null,
  val textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  val fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  val horizontalPadding: Dp = 0.dp,
  val verticalPadding: Dp = 0.dp,
  val paddingHorizontalPressed: Dp? = null,
  val paddingVerticalPressed: Dp? = null,
  val height: Dp = Dp.Unspecified,
  val minWidth: Dp = Dp.Unspecified,
  val minSize: Dp? = null,
  val borderThickness: Dp? = null,
  val iconSize: Dp? = null,
  val iconPadding: Dp = 0.dp,
  val spinnerSize: DpSize? = null,
  val outlineOffset: Dp = 0.dp,
  val supportsAlpha: Boolean = false,
  val iconPalette: Map<String, Color>? = null,
  val backgroundPalette: Map<String, Color>? = null,
  val alignment: Alignment = Alignment.Center,
  val focusRing: Boolean = true,
)

/** The colours a button is painted with in its current state. */
class Colors(
  val focusRing: Color,
  val background: Color,
  val foreground: Color,
  val hintText: Color,
  val border: Color,
)

/** A button's decorations and colours. */
data class ButtonStyle(val decorations: ButtonDecorations, val colors: ButtonColors) {
  /** The colours for [state] and [focus]. */
  fun colors(state: ButtonState, focus: FocusState?): Colors = buttonColors(state, focus, colors)
}

/** A toggle button's decorations and its colours when off and when on. */
data class ToggleButtonStyle(
  val decorations: ButtonDecorations,
  val offState: ButtonColors,
  val onState: ButtonColors,
) {
  /** The colours for [state] and [focus], from [onState] when [selected]. */
  fun colors(state: ButtonState, focus: FocusState?, selected: Boolean): Colors =
    buttonColors(state, focus, if (selected) onState else offState)
}

/** The three colours of a [ShyButton]. */
class ShyButtonColors(val bgColor: Color, val textColor: Color, val activeColor: Color)

/** Test data that button interactivity records on its node. */
object ButtonTestKeys {
  val buttonAction: TestDataKey<Action> = TestDataKey("buttonAction")
  val appeared: TestDataKey<Unit> = TestDataKey("appeared")
}

/** [buttonDecoration] in the form that takes the modifier as its first argument. */
internal fun buttonDecoration(
  modifier: Modifier,
  decorations: ButtonDecorations,
  focusState: FocusState?,
  colors: Colors,
): Modifier = modifier.buttonDecoration(decorations, focusState, colors)
