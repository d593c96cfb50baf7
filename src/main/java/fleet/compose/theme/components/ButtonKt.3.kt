package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.Analytics
import fleet.compose.theme.markTestSubtree
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import org.jetbrains.annotations.Nls

val ghostButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ButtonStyle>("ghost", ButtonStyle.Companion.asType()) {
    }

@Composable
fun ElnoviaContext.ghostButtonStyle(): ButtonStyle {
    val buttonStyle = this.require(ghostButtonStyleKey)
    return buttonStyle
}

@Composable
fun ElnoviaContext.GhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle? = null,
    onClick: onClickHandler
) {
    val style1 = style ?: ghostButtonStyle().let {
        if (enabled) it.copy(decorations = it.decorations.copy(backgroundPalette = emptyMap())) else it
    }
    Button(
        modifier = modifier,
        text = text,
        iconKey = iconKey,
        style = style1,
        enabled = enabled,
        onClick = onClick
    )
}

val dimmedGhostButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ButtonStyle>("dimmed-ghost", ButtonStyle.Companion.asType()) {
    }

@Composable
fun ElnoviaContext.dimmedGhostButtonStyle(): ButtonStyle {
    val buttonStyle = this.require(dimmedGhostButtonStyleKey)
    return buttonStyle
}

@Composable
fun ElnoviaContext.DimmedGhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    val style = dimmedGhostButtonStyle()
    Button(
        modifier = modifier,
        text = text,
        iconKey = iconKey,
        style = style,
        enabled = enabled,
        onClick = onClick
    )
}

val ghostToggleButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ToggleButtonStyle>("ghost", ToggleButtonStyle.Companion.asType()) {
    }

@Composable
fun ElnoviaContext.ghostToggleButtonStyle(): ToggleButtonStyle {
    val buttonStyle = this.require(ghostToggleButtonStyleKey)
    return buttonStyle
}

@Composable
fun ElnoviaContext.GhostToggleButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    val buttonStyle = ghostToggleButtonStyle()
    ToggleButton(
        text = text, iconKey = iconKey,
        selected = selected,
        style = buttonStyle,
        enabled = enabled,
        onClick = onClick
    )
}

val largeGhostButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ButtonStyle>("large-ghost", ButtonStyle.Companion.asType()) {
    }

@Composable
fun ElnoviaContext.largeGhostButtonStyle(): ButtonStyle {
    val buttonStyle = this.require(largeGhostButtonStyleKey)
    return buttonStyle
}

@Composable
fun ElnoviaContext.LargeGhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle? = null,
    onClick: onClickHandler
) {
    val style = style ?: largeGhostButtonStyle()
    Button(
        modifier = modifier,
        text = text,
        iconKey = iconKey,
        style = style,
        enabled = enabled,
        onClick = onClick
    )
}

val largeGhostToggleButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ToggleButtonStyle>(
        "large-ghost",
        ToggleButtonStyle.Companion.asType()
    ) {
    }

@Composable
fun ElnoviaContext.largeGhostToggleButtonStyle(): ToggleButtonStyle {
    val buttonStyle = this.require(largeGhostToggleButtonStyleKey)
    return buttonStyle
}

@Composable
fun ElnoviaContext.LargeGhostToggleButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    val buttonStyle = largeGhostToggleButtonStyle()
    ToggleButton(
        text = text, iconKey = iconKey,
        selected = selected,
        style = buttonStyle, enabled = enabled,
        onClick = onClick
    )
}

val smallGhostButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ButtonStyle>("small-ghost", ButtonStyle.Companion.asType()) {
    }

@Composable
fun ElnoviaContext.smallGhostButtonStyle(): ButtonStyle {
    val buttonStyle = this.require(smallGhostButtonStyleKey)
    return buttonStyle
}

@Deprecated("Small ghost button is obsolete, use ghost buttons instead")
@Composable
fun ElnoviaContext.SmallGhostButton(
    @Nls(capitalization = Nls.Capitalization.Title)
    text: String? = null,
    iconKey: ThemeKey<String>? = null,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    val buttonStyle = smallGhostButtonStyle().let {
        if (enabled) it.copy(decorations = it.decorations.copy(backgroundPalette = emptyMap())) else it
    }
    Button(
        text = text,
        iconKey = iconKey,
        style = buttonStyle, enabled = enabled,
        onClick = onClick
    )
}

val smallGhostToggleButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ToggleButtonStyle>(
        "small-ghost",
        ToggleButtonStyle.Companion.asType()
    ) {
    }

@Composable
fun ElnoviaContext.smallGhostToggleButtonStyle(): ToggleButtonStyle {
    val buttonStyle = this.require(smallGhostToggleButtonStyleKey)
    return buttonStyle
}

@Composable
fun ElnoviaContext.SmallGhostToggleButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    val buttonStyle = smallGhostToggleButtonStyle()
    ToggleButton(
        text = text, iconKey = iconKey,
        selected = selected,
        modifier = modifier, style = buttonStyle, enabled = enabled,
        onClick = onClick
    )
}

val tinyGhostButtonStyleKey: StyleKey =
    object : AbstractStyleKey<ButtonStyle>("tiny-ghost", ButtonStyle.Companion.asType()) {
    }

@Composable
fun ElnoviaContext.tinyGhostButtonStyle(): ButtonStyle {
    val buttonStyle = this.require(tinyGhostButtonStyleKey)
    return buttonStyle
}

@Deprecated("Tiny ghost button is obsolete, use ghost buttons instead")
@Composable
fun ElnoviaContext.TinyGhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    val buttonStyle = tinyGhostButtonStyle().let {
        if (enabled) it.copy(decorations = it.decorations.copy(backgroundPalette = emptyMap())) else it
    }
    Button(
        text = text,
        iconKey = iconKey,
        style = buttonStyle,
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
fun ElnoviaContext.Button(
    modifier: Modifier = Modifier,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    style: ButtonStyle,
    enabled: Boolean = true,
    hintText: String? = null,
    analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
    onClick: onClickHandler
) {
    // test subtree is named after the text, else the icon name, else the hint
    val iconName = text ?: iconKey?.name ?: hintText.orEmpty()
    val modifier = modifier.markTestSubtree(iconName)
    Button(
        onClick,
        modifier = modifier, style = style,
        enabled = enabled, analyticsMetadata = analyticsMetadata,
        content = {
            SimpleButtonContent(
                text = text,
                textStyle = style.decorations.textStyle,
                fontFeatures = style.decorations.fontFeatures,
                iconKey = iconKey,
                iconSide = iconSide,
                hintText = hintText,
                iconSize = style.decorations.iconSize,
                alignment = style.decorations.alignment,
                iconPalette = style.decorations.iconPalette,
                foreground = it.foreground,
                hintTextColor = it.hintText
            )
        })
}

@Composable
fun ElnoviaContext.ToggleButton(
    text: String?,
    modifier: Modifier = Modifier,
    iconKey: ThemeKey<String>? = null,
    iconSide: IconSide = IconSide.Left,
    style: ToggleButtonStyle,
    selected: Boolean,
    enabled: Boolean = true,
    hintText: String? = null,
    onClick: onClickHandler
) {
    val iconName = iconKey?.name ?: hintText.orEmpty()
    val modifier = modifier.markTestSubtree(iconName)
    Button(
        onClick = onClick,
        modifier = modifier,
        style = if (selected) style.selected else style.neutral,
        enabled = enabled,
        analyticsMetadata = Analytics.Metadata(
            componentType = Analytics.ComponentType.ToggleButton,
            state = mapOf("selected" to selected.toString(), "enabled" to enabled.toString()),
        ),
        content = { colors ->
            SimpleButtonContent(
                text = text,
                textStyle = style.decorations.textStyle,
                fontFeatures = style.decorations.fontFeatures,
                iconKey = iconKey,
                iconSide = iconSide,
                hintText = hintText,
                iconSize = style.decorations.iconSize,
                alignment = style.decorations.alignment,
                iconPalette = style.decorations.iconPalette,
                foreground = colors.foreground,
                hintTextColor = colors.hintText
            )
        })
}

@Composable
private fun ElnoviaContext.SimpleButtonContent(
    text: String?,
    textStyle: TextStyle,
    fontFeatures: FontFeatures?,
    iconKey: ThemeKey<String>?,
    iconSide: IconSide,
    hintText: String?,
    iconSize: Dp,
    alignment: Alignment,
    iconPalette: ComponentPalette,
    foreground: Color,
    hintTextColor: Color
) {
    Box(
        alignment = alignment,
        modifier = Modifier.fillMaxWidth()
    ) {
        if (text == null && hintText == null && iconKey != null) {
            Icon(iconKey = iconKey, palette = iconPalette)
        } else {
            if (iconKey == null) {
                Text(
                    text = text,
                    hintText = hintText,
                    textStyle = textStyle,
                    fontFeatures = fontFeatures,
                    color = foreground, hintTextColor = hintTextColor,
                    maxLines = 1
                )
            } else {
                ButtonWithIconContent(
                    text = text,
                    textStyle = textStyle,
                    fontFeatures = fontFeatures,
                    iconKey = iconKey,
                    iconSide = iconSide,
                    textColor = foreground,
                    hintText = hintText,
                    hintTextColor = hintTextColor,
                    iconSize = iconSize,
                    palette = iconPalette
                )
            }
        }
    }
}
