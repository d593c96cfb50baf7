package fleet.compose.theme.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.core.accessibleButton
import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

val buttonDecorations: ButtonDecorations =
    Thickness.regular.let { decorationThickness ->
        ButtonDecorations(
            shape = RoundedCornerShape(4.dp),
            decorationThickness = decorationThickness,
            horizontalPadding = 24.dp,
            minHeight = 60.dp,
            iconPadding = 8.dp,
            verticalPadding = 4.dp,

            iconSize = null,
            spinnerSize = null,
            textStyleKey = TextStyleKeys.default
        )
    }
val smallButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shape = RoundedCornerShape(3.dp),
        decorationThickness = Thickness.regular,
        horizontalPadding = 20.dp,
        minHeight = 48.dp,
        iconPadding = 4.dp,
        verticalPadding = 2.dp,
        iconSize = DpSize(12.dp, 12.dp),
        spinnerSize = null,
        textStyleKey = TextStyleKeys.small
    )
private val largeButtonDecorations: ButtonDecorations =
    buttonDecorations.copy(horizontalPadding = 28.dp)
val pillButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shape = RoundedCornerShape(9.dp),
        decorationThickness = Thickness.regular,
        horizontalPadding = 20.dp,
        minHeight = 60.dp,
        iconPadding = 8.dp,
        verticalPadding = 0.dp,
        iconSize = DpSize(16.dp, 16.dp),
        spinnerSize = null,
        textStyleKey = TextStyleKeys.small
    )
@Composable
fun ElnoviaContext.LargePrimaryButton(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    hintText: String? = null,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    Button(modifier, text, iconKey, iconSide, largePrimaryButtonStyle(), enabled, hintText, onClick = onClick)
}
@Composable
fun ElnoviaContext.PrimaryButton(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    hintText: String? = null,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    Button(modifier, text, iconKey, iconSide, primaryButtonStyle(), enabled, hintText, onClick = onClick)
}
@Composable
fun ElnoviaContext.SmallPrimaryButton(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    hintText: String? = null,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    Button(modifier, text, iconKey, iconSide, smallPrimaryButtonStyle(), enabled, hintText, onClick = onClick)
}
@Composable
fun ElnoviaContext.Button(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    hintText: String? = null,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    Button(modifier, text, iconKey, iconSide, buttonStyle(), enabled, hintText, onClick = onClick)
}
@Composable
fun ElnoviaContext.LargeButton(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    hintText: String? = null,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    Button(modifier, text, iconKey, iconSide, largeButtonStyle(), enabled, hintText, onClick = onClick)
}
@Composable
fun ElnoviaContext.SmallButton(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    hintText: String? = null,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    Button(modifier, text, iconKey, iconSide, smallButtonStyle(), enabled, hintText, onClick = onClick)
}
@Deprecated("Round ghost button is obsolete, use ghost buttons instead")
@Composable
fun ElnoviaContext.RoundGhostButton(
    iconKey: ThemeKey<String>,
    alpha: Float = 1f,
    diameter: Dp,
    style: ButtonStyle,
    enabled: Boolean = true,
    onClick: HandlerScope.() -> Unit
) {
    require(alpha in 0f..1f)

    accessibleButton(onClick) {
        buttonInteractivity(onClick, enabled = enabled) {
            ButtonContent(RoundStyle(style, diameter, iconKey, alpha), true)
        }
    }
}
