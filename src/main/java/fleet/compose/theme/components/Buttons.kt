/*
 * Builds the button family of the UI kit. It defines size presets for decorations and many named
 * buttons that each pick a style and delegate to a few general Button and ToggleButton overloads.
 * Those overloads render an icon, text and hint through SimpleButtonContent, wrap everything in
 * accessibleButton, and pass through buttonInteractivity. buttonInteractivity keeps hover, press
 * and focus in remembered state, binds an activation action to the Confirm and Select triggers,
 * and runs the click on a release over the button. Split buttons lay out a shared border, a main
 * button, a separator and a popup button with their own measure policy. Menu buttons open a popup
 * menu.
 */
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
import fleet.compose.theme.Analytics
import fleet.compose.theme.markTestSubtree
import elnovia.impl.Runtime
import fleet.compose.theme.ai.AiSplitButtonStyle
import elnovia.ui.components.rememberPopupExclusivityGroupId
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.popupButton
import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.noriaComposed
import fleet.compose.theme.keys.ThemeKeys
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isInside
import androidx.compose.ui.input.pointer.onPointerEvent
import fleet.compose.foundation.nonFocusable
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.analytics
import fleet.compose.theme.testData
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.ui.core.boundary
import elnovia.ui.withModifier
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import fleet.compose.foundation.contextActions
import fleet.compose.theme.surface
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import elnovia.model.ActionContext
import elnovia.model.Propagate

/**
 * Regular preset. buttonDecoration uses height as both the minimum and the maximum height, so
 * every button with this preset is exactly 60dp tall. A null iconSize makes SimpleButtonContent
 * fall back to 16dp icons.
 */
val buttonDecorations: ButtonDecorations =
    Thickness.regular.let { decorationThickness ->
        ButtonDecorations(
            shape = RoundedCornerShape(4.dp),
            borderThickness = decorationThickness,
            horizontalPadding = 24.dp,
            height = 60.dp,
            iconPadding = 8.dp,
            verticalPadding = 4.dp,

            iconSize = null,
            spinnerSize = null,
            textStyle = TextStyleKeys.default
        )
    }
/**
 * Small preset: 48dp tall, with 12dp icons, 4dp icon padding, a smaller text style key and a 3dp
 * corner radius.
 */
val smallButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shape = RoundedCornerShape(3.dp),
        borderThickness = Thickness.regular,
        horizontalPadding = 20.dp,
        height = 48.dp,
        iconPadding = 4.dp,
        verticalPadding = 2.dp,
        iconSize = 12.dp,
        spinnerSize = null,
        textStyle = TextStyleKeys.small
    )
/**
 * Copies the regular preset and changes only the horizontal padding (24dp to 28dp), so height,
 * shape and border stay the same.
 */
val largeButtonDecorations: ButtonDecorations =
    buttonDecorations.copy(horizontalPadding = 28.dp)
/**
 * Pill preset: a 9dp corner radius and no vertical padding. Its 16dp icon size equals the fallback
 * SimpleButtonContent uses when iconSize is null.
 */
val pillButtonDecorations: ButtonDecorations =
    ButtonDecorations(
        shape = RoundedCornerShape(9.dp),
        borderThickness = Thickness.regular,
        horizontalPadding = 20.dp,
        height = 60.dp,
        iconPadding = 8.dp,
        verticalPadding = 0.dp,
        iconSize = 16.dp,
        spinnerSize = null,
        textStyle = TextStyleKeys.small
    )
/**
 * Primary button at the large size. Like the other named wrappers below, it only chooses a style
 * function and forwards its arguments.
 */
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
    // Arguments are positional in the order modifier, text, iconKey, iconSide, style, enabled,
    // hintText. In the target overload, style comes before enabled and hintText, unlike this
    // function's own parameter list, so reordering either list changes which value lands where.
    Button(modifier, text, iconKey, iconSide, largePrimaryButtonStyle(), enabled, hintText, onClick = onClick)
}
/**
 * Primary button at the regular size, with the same arguments as LargePrimaryButton.
 */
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
    // The style argument sits in the fifth slot, where the general overload expects its
    // ButtonStyle.
    Button(modifier, text, iconKey, iconSide, primaryButtonStyle(), enabled, hintText, onClick = onClick)
}
/**
 * Primary button at the small size.
 */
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
/**
 * Plain button at the regular size; this overload takes a non-null text.
 */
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
    // The fifth positional argument is a ButtonStyle, which this overload's own fifth parameter
    // (hintText) cannot take. The call therefore resolves to the style-taking Button overload and
    // does not call itself.
    Button(modifier, text, iconKey, iconSide, buttonStyle(), enabled, hintText, onClick = onClick)
}
/**
 * Plain button at the large size.
 */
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
/**
 * Plain button at the small size.
 */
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
/**
 * Round icon-only button with a caller-given diameter, style and alpha. It skips
 * SimpleButtonContent, and RoundGhostInteractionHandler draws each state.
 */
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
    // Rejects an alpha outside 0..1, for example 1.2f, with an IllegalArgumentException before
    // anything is emitted.
    require(alpha in 0f..1f)

    // The same onClick is passed both to the accessibility wrapper and to the pointer and trigger
    // handling inside it.
    accessibleButton(onClick) {
        // A new handler is built each time the builder runs, using the current state and focus,
        // and is then invoked on this context. Analytics reports this as a plain Button with no
        // extra state.
        buttonInteractivity(onClick, Modifier, enabled, Analytics.Metadata(Analytics.ComponentType.Button, null)) { state, focus ->
            RoundGhostInteractionHandler(style, diameter, iconKey, alpha)(this, state, focus)
        }
    }
}

/**
 * Accept-coloured button at the large size; this and the wrappers below are expression-bodied
 * forwards to the same general Button overload.
 */
@Composable
fun ElnoviaContext.LargeAcceptButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, largeAcceptButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Accept-coloured button at the regular size.
 */
@Composable
fun ElnoviaContext.AcceptButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, acceptButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Accept-coloured button at the small size.
 */
@Composable
fun ElnoviaContext.SmallAcceptButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, smallAcceptButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Warning-coloured button at the large size. The style function name is capitalised as it stands.
 */
@Composable
fun ElnoviaContext.LargeWarningButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, LargeWarningButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Warning-coloured button at the regular size.
 */
@Composable
fun ElnoviaContext.WarningButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, WarningButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Warning-coloured button at the small size.
 */
@Composable
fun ElnoviaContext.SmallWarningButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, SmallWarningButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Dangerous-action button at the regular size.
 */
@Composable
fun ElnoviaContext.DangerousButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, dangerousButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Dangerous-action button at the large size.
 */
@Composable
fun ElnoviaContext.LargeDangerousButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, largeDangerousButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Dangerous-action button at the small size.
 */
@Composable
fun ElnoviaContext.SmallDangerousButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, smallDangerousButtonStyle(), enabled, hintText, onClick = onClick)

/**
 * Toggle button with the default toggle style. It takes no modifier, so the content gets a plain
 * Modifier. Named arguments send it to the ToggleButton overload that takes text first.
 */
@Composable
fun ElnoviaContext.ToggleButton(
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  selected: Boolean,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = ToggleButton(text, style = toggleButtonStyle(), selected = selected, iconKey = iconKey, iconSide = iconSide, hintText = hintText, enabled = enabled, onClick = onClick)

/**
 * Icon and/or text button drawn with the ghost style unless a style is passed.
 */
@Composable
fun ElnoviaContext.GhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle? = null,
    onClick: onClickHandler
) {
    // Only the ghost default is adjusted: while enabled, its background palette is replaced with
    // an empty map. A disabled button keeps the palette, and a caller-given style is used
    // unchanged.
    val buttonStyle = style ?: ghostButtonStyle().let {
        if (enabled) it.copy(decorations = it.decorations.copy(backgroundPalette = emptyMap())) else it
    }
    // iconSide stays Left and no hint is passed, so SimpleButtonContent shows only the icon and
    // the text.
    Button(
        modifier = modifier,
        text = text,
        iconKey = iconKey,
        style = buttonStyle,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Ghost button in the dimmed style. Unlike GhostButton, it takes no style argument and keeps the
 * style's background palette as it is.
 */
@Composable
fun ElnoviaContext.DimmedGhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    // The dimmed style is taken whole, with no palette change whether or not the button is
    // enabled.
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

/**
 * Ghost-styled toggle. It takes no modifier, so its content gets a plain Modifier.
 */
@Composable
fun ElnoviaContext.GhostToggleButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    // The toggle style supplies separate off and on colours, and ToggleButton picks between them
    // by selected.
    val buttonStyle = ghostToggleButtonStyle()
    ToggleButton(
        text = text, iconKey = iconKey,
        selected = selected,
        style = buttonStyle,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Large ghost button. A caller-given style wins over the large ghost style.
 */
@Composable
fun ElnoviaContext.LargeGhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ButtonStyle? = null,
    onClick: onClickHandler
) {
    // This local val shadows the style parameter. Unlike GhostButton, the palette is not cleared
    // when enabled.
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

/**
 * Large ghost-styled toggle without a modifier parameter.
 */
@Composable
fun ElnoviaContext.LargeGhostToggleButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    // The large ghost toggle style is used with no palette change.
    val buttonStyle = largeGhostToggleButtonStyle()
    ToggleButton(
        text = text, iconKey = iconKey,
        selected = selected,
        style = buttonStyle, enabled = enabled,
        onClick = onClick
    )
}

/**
 * Small ghost button. It has no modifier parameter and clears the palette in the same way as
 * GhostButton.
 */
@Deprecated("Small ghost button is obsolete, use ghost buttons instead")
@Composable
fun ElnoviaContext.SmallGhostButton(
    @Nls(capitalization = Nls.Capitalization.Title)
    text: String? = null,
    iconKey: ThemeKey<String>? = null,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    // While enabled, the background palette is emptied; a disabled button keeps the style's
    // palette.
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

/**
 * Small ghost-styled toggle. Unlike the other ghost toggles, it forwards a caller modifier.
 */
@Composable
fun ElnoviaContext.SmallGhostToggleButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    // The small ghost toggle style is used as it stands.
    val buttonStyle = smallGhostToggleButtonStyle()
    ToggleButton(
        text = text, iconKey = iconKey,
        selected = selected,
        modifier = modifier, style = buttonStyle, enabled = enabled,
        onClick = onClick
    )
}

/**
 * Tiny ghost button, with the same palette rule as SmallGhostButton.
 */
@Deprecated("Tiny ghost button is obsolete, use ghost buttons instead")
@Composable
fun ElnoviaContext.TinyGhostButton(
    iconKey: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
    enabled: Boolean = true,
    onClick: onClickHandler
) {
    // While enabled, the background palette is emptied; a disabled button keeps it.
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

/**
 * The general text/icon button that the named buttons reach. It names a test subtree, then hands a
 * content builder to the Button overload that takes contentBuilder. Analytics defaults to a plain
 * Button entry.
 */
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
    val testSubtreeName = text ?: iconKey?.name ?: hintText.orEmpty()
    // Test data is added on top of the caller's modifier, so tests find the subtree on the same
    // node that gets the interactivity modifiers. For example, text "Save" gives the name "Save",
    // and a null text with no icon but hint "Ctrl+S" gives "Ctrl+S".
    val modifier = modifier.markTestSubtree(testSubtreeName)
    // The content builder receives the Colors chosen for the current state and focus. It uses them
    // for the text and the hint, while the size, icon and alignment come from the style's
    // decorations.
    Button(
        onClick,
        modifier = modifier, style = style,
        enabled = enabled, analyticsMetadata = analyticsMetadata,
        contentBuilder = {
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
                textColor = it.foreground,
                hintTextColor = it.hintText
            )
        })
}

/**
 * The core button. It wraps the content in accessibleButton, then in buttonInteractivity, and
 * finally in a ButtonInteractionHandler built from the style and content builder. Every enterScope
 * in this function is paired with an exitScope on the same context before its block ends. Each
 * closure array lists exactly the values its lambda reads.
 */
@Composable
public fun ElnoviaContext.Button(
  onClick: (HandlerScope) -> Unit,
  modifier: Modifier = Modifier,
  style: ButtonStyle = run {
    // The default style is computed inside its own enterScope/exitScope pair, separate from the
    // body's pair.
    Runtime.enterScope(this, 534)
    // buttonStyle() is only reached when the caller passes no style.
    val defaultStyle = buttonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.Button, null
    ),
  contentBuilder: ElnoviaContext.(Colors) -> Unit,
): Unit {
  // Opens the scope for the body. The matching exitScope comes after accessibleButton returns.
  Runtime.enterScope(this, 536)
  // onClick is given to accessibleButton and is also captured for buttonInteractivity. The
  // accessibility path and the pointer/trigger path therefore run the same handler.
  accessibleButton(
      onClick,
      Runtime.closure(arrayOf<Any?>(onClick, modifier, enabled, analyticsMetadata, style,
          contentBuilder),
          {
        // The inner lambda has its own scope pair, nested inside the body's pair.
        Runtime.enterScope(this, 535)
        // The handler closure captures only style and contentBuilder, because that is all
        // ButtonInteractionHandler reads. State and focus reach it as arguments from
        // buttonInteractivity.
        buttonInteractivity(
          onClick,
          modifier,
          enabled,
          analyticsMetadata,
          Runtime.closure(arrayOf<Any?>(style, contentBuilder),
              ButtonInteractionHandler(style, contentBuilder))
        )
        // Closes the inner lambda's scope before control returns to accessibleButton.
        Runtime.exitScope(this)
      })
    )
  // Closes the body scope opened at the start.
  Runtime.exitScope(this)
}

/**
 * Toggle button whose icon is required and whose text is optional. It forwards to the ToggleButton
 * overload that takes selected first and supplies a content builder that draws
 * SimpleButtonContent.
 */
@Composable
public fun ElnoviaContext.ToggleButton(
  iconKey: ThemeKey<String>,
  modifier: Modifier = Modifier,
  @Nls(
    capitalization = Nls.Capitalization.Title
  )
  text: String? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  style: ToggleButtonStyle = run {
    // The default toggle style is computed in its own scope pair, only when none is passed.
    Runtime.enterScope(this, 537)
    val defaultStyle = toggleButtonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  selected: Boolean,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.ToggleButton, null
    ),
  onClick: (HandlerScope) -> Unit,
): Unit {
  // Opens the body scope; it is closed after the delegate call returns.
  Runtime.enterScope(this, 539)
  // Selection, click, modifier, style, enabled and analytics are passed positionally in the order
  // the core ToggleButton declares them.
  ToggleButton(
      selected,
      onClick,
      modifier,
      style,
      enabled,
      analyticsMetadata,
      Runtime.closure(arrayOf<Any?>(text, style, iconKey, iconSide, hintText, selected),
          { colors: Colors ->
        Runtime.enterScope(this, 538)
        // When selected, the hint uses the foreground colour instead of the hint colour. For
        // example, a selected toggle draws "Bold • B" all in one colour, while an unselected one
        // draws the " • B" part in hintText colour.
        SimpleButtonContent(
          text,
          style.decorations.textStyle,
          style.decorations.fontFeatures,
          iconKey,
          iconSide,
          hintText,
          style.decorations.iconSize,
          style.decorations.alignment,
          style.decorations.iconPalette,
          colors.foreground,
          if (selected) colors.foreground else colors.hintText
        )
        // Closes the content builder's scope after the content is emitted.
        Runtime.exitScope(this)
      })
    )
  // Closes the body scope.
  Runtime.exitScope(this)
}

/**
 * Toggle button with text first (nullable) and the icon optional. It has the same delegation and
 * hint colouring as the icon-first overload above.
 */
@Composable
public fun ElnoviaContext.ToggleButton(
  @Nls(
    capitalization = Nls.Capitalization.Title
  )
  text: String?,
  modifier: Modifier = Modifier,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  style: ToggleButtonStyle = run {
    // The default toggle style is computed in its own scope pair.
    Runtime.enterScope(this, 540)
    val defaultStyle = toggleButtonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  selected: Boolean,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.ToggleButton, null
    ),
  onClick: (HandlerScope) -> Unit,
): Unit {
  // Opens the body scope.
  Runtime.enterScope(this, 542)
  // Same positional order as the icon-first overload.
  ToggleButton(
      selected,
      onClick,
      modifier,
      style,
      enabled,
      analyticsMetadata,
      Runtime.closure(arrayOf<Any?>(text, style, iconKey, iconSide, hintText, selected),
          { colors: Colors ->
        Runtime.enterScope(this, 541)
        // A selected toggle draws its hint in the foreground colour; an unselected one uses
        // hintText.
        SimpleButtonContent(
          text,
          style.decorations.textStyle,
          style.decorations.fontFeatures,
          iconKey,
          iconSide,
          hintText,
          style.decorations.iconSize,
          style.decorations.alignment,
          style.decorations.iconPalette,
          colors.foreground,
          if (selected) colors.foreground else colors.hintText
        )
        // Closes the content builder's scope.
        Runtime.exitScope(this)
      })
    )
  // Closes the body scope.
  Runtime.exitScope(this)
}

/**
 * The core toggle. It matches the core Button, except that the handler is
 * ToggleButtonInteractivity, which also receives selected. Analytics defaults to a ToggleButton
 * entry.
 */
@Composable
public fun ElnoviaContext.ToggleButton(
  selected: Boolean,
  onClick: (HandlerScope) -> Unit,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle = run {
    // The default toggle style is computed in its own scope pair.
    Runtime.enterScope(this, 543)
    val defaultStyle = toggleButtonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.ToggleButton, null
    ),
  contentBuilder: ElnoviaContext.(Colors) -> Unit,
): Unit {
  // Opens the body scope; it is closed after accessibleButton returns.
  Runtime.enterScope(this, 545)
  // The outer closure array also lists selected, because the inner handler reads it.
  accessibleButton(
      onClick,
      Runtime.closure(arrayOf<Any?>(onClick, modifier, enabled, analyticsMetadata, selected, style,
          contentBuilder),
          {
        // Inner scope around buttonInteractivity.
        Runtime.enterScope(this, 544)
        // buttonInteractivity tracks hover, press and focus. ToggleButtonInteractivity receives
        // those as arguments and uses selected to pick the colours.
        buttonInteractivity(
          onClick,
          modifier,
          enabled,
          analyticsMetadata,
          Runtime.closure(arrayOf<Any?>(selected, style, contentBuilder),
              ToggleButtonInteractivity(selected, style, contentBuilder))
        )
        // Closes the inner scope.
        Runtime.exitScope(this)
      })
    )
  // Closes the body scope.
  Runtime.exitScope(this)
}

/**
 * Button that opens a menu of menuActions. Border and background come from the borderAndBackground
 * modifier, while SimpleMenuButton makes the style's own border and background transparent so they
 * are not drawn twice.
 */
@Composable
public fun ElnoviaContext.MenuButton(
  text: String,
  style: ButtonStyle = run {
    // The default style is computed in its own scope pair.
    Runtime.enterScope(this, 546)
    val defaultStyle = buttonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  enabled: Boolean = true,
  menuActions: List<MenuItem>,
): Unit {
  // Opens the body scope.
  Runtime.enterScope(this, 547)
  // The original style is passed on: SimpleMenuButton strips it for the popup button, and
  // borderAndBackground reads the unchanged colours from it.
  SimpleMenuButton(
      text,
      style,
      enabled,
      menuActions,
      Modifier.borderAndBackground(
        style,
        enabled
      )
    )
  // Closes the body scope.
  Runtime.exitScope(this)
}

/**
 * Primary split button. Unlike its siblings, every parameter is required, including the popup
 * group id.
 */
@Composable
private fun ElnoviaContext.PrimarySplitButton(
  text: String,
  enabled: Boolean,
  analyticsMetadata: Analytics.Metadata,
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int,
  onClick: (HandlerScope) -> Unit,
): Unit {
  // Opens the body scope.
  Runtime.enterScope(this, 550)
  // Arguments follow SplitButton's declared order, with the style built in the middle.
  SplitButton(
      text,
      enabled,
      analyticsMetadata,
      menuActions,
      run {
        // The split style is built inside its own scope pair, nested in the body's.
        Runtime.enterScope(this, 549)
        val splitStyle = PrimarySplitButtonStyle()
        Runtime.exitScope(this)
        splitStyle
      },
      popupExclusivityGroupId,
      onClick
    )
  // Closes the body scope.
  Runtime.exitScope(this)
}

/**
 * Secondary split button. By default it remembers its own popup exclusivity group id unless the
 * caller passes one.
 */
@Composable
private fun ElnoviaContext.SecondarySplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  // Forwards by name with the secondary split style.
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    style = SecondarySplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

/**
 * Dangerous split button with the same defaults as the secondary one.
 */
@Composable
private fun ElnoviaContext.DangerousSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  // Forwards by name with the dangerous split style.
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    style = DangerousSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

/**
 * Warning split button with the same defaults.
 */
@Composable
private fun ElnoviaContext.WarningSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  // Forwards by name with the warning split style.
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    style = WarningSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

/**
 * Positive split button with the same defaults.
 */
@Composable
private fun ElnoviaContext.PositiveSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  // Forwards by name with the positive split style.
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    style = PositiveSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

/**
 * Split button using AiSplitButtonStyle, with the same defaults.
 */
@Composable
private fun ElnoviaContext.AiSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  // Forwards by name with the AI split style.
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    style = AiSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

/**
 * Main action on the left, a popup menu on the right. It emits four children in a fixed order: a
 * shared border box, the left Button, the separator box and the right popupButton. The measure
 * policy picks children by index 0..3, so adding, removing or reordering emitted children changes
 * what each index measures. Both halves have transparent borders, so only the shared border is
 * drawn around them.
 */
@Composable
public fun ElnoviaContext.SplitButton(
  text: String,
  enabled: Boolean,
  analyticsMetadata: Analytics.Metadata,
  menuActions: List<MenuItem>,
  style: ButtonStyle,
  popupExclusivityGroupId: PopupExclusivityGroupId,
  onClick: (HandlerScope) -> Unit
): Unit {
  // Border, background and separator colours are each picked once, by enabled, from the unmodified
  // style.
  val borderColor: Color = if (enabled) style.colors.border else style.colors.disabledBorder
  val backgroundColor: Color = if (enabled) style.colors.backgroundDefault else
      style.colors.disabledBackground
  val separatorColor: Color = if (enabled) style.colors.separatorDefault else
      style.colors.separatorDisabled
  // Each half tracks its own focus in a state cell. The left cell decides both the left shape and
  // which half is placed on top.
  val leftButtonHasFocus: StateCell<Boolean> = state(SplitButtonLeftHasFocusInitial)
  // The right cell only decides the right half's shape.
  val rightButtonHasFocus: StateCell<Boolean> = state(SplitButtonRightHasFocusInitial)
  // Children are emitted in the order that the index-based measure policy below expects.
  Layout(content = {
    // Common border drawn around both halves
    Box(Modifier.border(1.dp, borderColor, RoundedCornerShape(4.dp)))
    // ----------------------------
    // View: LeftButton
    // ----------------------------
    val focusModifier: Modifier = Modifier.onFocusChanged(SplitButtonLeftFocusChange(leftButtonHasFocus))
    val leftStyle: ButtonStyle = style.copy(
        colors = style.colors.copy(
            border = Color.Transparent,
            borderHovered = Color.Transparent,
            borderPressed = Color.Transparent,
            disabledBorder = Color.Transparent
        ),
        decorations = style.decorations.copy(
            shape = if (leftButtonHasFocus.read()) {
              // A focused left half gets all four corners rounded, so its focus shape is a full
              // rounded rectangle.
              RoundedCornerShape(4.dp)
            } else {
              // Unfocused, only the outer (start) corners are rounded, so the left half meets the
              // separator with a straight edge.
              RoundedCornerShape(topStart = 4.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 4.dp)
            },
            minWidth = 40.dp
        )
    )
    Button(
        onClick = onClick,
        modifier = focusModifier,
        style = leftStyle,
        enabled = enabled,
        analyticsMetadata = analyticsMetadata,
        contentBuilder = SplitButtonLabel(text, style)
    )
    // ----------------------------
    // View: Separator
    // ----------------------------
    val separatorModifier: Modifier =
        Modifier.width(1.dp).height(24.dp).background(backgroundColor)
    Box(separatorModifier, Alignment.Center, content = SplitButtonSeparator(separatorColor))
    // ----------------------------
    // View: RightButton
    // ----------------------------
    val rightButtonModifier: Modifier = Modifier.size(24.dp).onFocusChanged(SplitButtonRightFocusChange(rightButtonHasFocus))
    val rightStyle: ButtonStyle = style.copy(
        decorations = style.decorations.copy(
            horizontalPadding = 4.dp,
            verticalPadding = 4.dp,
            minWidth = 24.dp,
            shape = if (rightButtonHasFocus.read()) {
              // A focused right half gets all four corners rounded.
              RoundedCornerShape(4.dp)
            } else {
              // Unfocused, only the outer (end) corners are rounded.
              RoundedCornerShape(topStart = 0.dp, topEnd = 4.dp, bottomEnd = 4.dp, bottomStart = 0.dp)
            }
        ),
        colors = style.colors.copy(
            border = Color.Transparent,
            borderHovered = Color.Transparent,
            borderPressed = Color.Transparent,
            disabledBorder = Color.Transparent
        )
    )
    popupButton(
        SplitButtonMenu(menuActions),
        rightButtonModifier,
        style = rightStyle,
        enabled = enabled,
        popupExclusivityGroupId = popupExclusivityGroupId
    ) { colors, popupShown ->
      SplitButtonChevron(enabled, style)(this, colors, popupShown)
    }
  }, measurePolicy = remember {
    // Remembered with no keys, so the first policy is reused. It reads focus from the state cell
    // at each measure, not from a value captured when it was built.
    MeasurePolicy { measurables, constraints ->
      val leftButton: Placeable = measurables[1].measure(constraints)
      // The separator gets the same incoming constraints as the left button, not the width that
      // remains.
      val separator: Placeable = measurables[2].measure(constraints)
      // The right button also gets the full incoming constraints.
      val rightButton: Placeable = measurables[3].measure(constraints)
      // For example, a left button of 120px, a 1px separator and a 24px right button give a total
      // width of 145px.
      val totalWidth: Int = (leftButton.width + separator.width + rightButton.width)
      // Height comes from the left button alone; the separator and right button heights do not
      // enter it.
      val totalHeight: Int = leftButton.height
      // The border is measured with exact constraints equal to the total, so it covers both halves
      // and the separator.
      val border: Placeable = measurables[0].measure(Constraints(totalWidth, totalWidth, totalHeight, totalHeight))
      // Read at measure time, so a focus change on the left half changes the placement order.
      val focusLeftButton: Boolean = with(this@SplitButton) { leftButtonHasFocus.read() }
      // The focused half is drawn on top
      layout(totalWidth, totalHeight, placementBlock = SplitButtonLayout(border, separator, leftButton, focusLeftButton, rightButton))
    }
  })
}

/**
 * Menu button body. It rewrites the style into a fixed 24dp, transparent-surfaced popup button
 * whose popup shows Menu(menuActions).
 */
@Composable
private fun ElnoviaContext.SimpleMenuButton(
  text: String,
  style: ButtonStyle,
  enabled: Boolean,
  menuActions: List<MenuItem>,
  modifier: Modifier = Modifier,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId()
) {
  // Only shape, height and paddings are replaced; other decorations come from the caller's style.
  val decorations = style.decorations
  // Border and default background are made transparent, so the surface that buttonDecoration
  // paints shows nothing. The caller's modifier supplies what is visible.
  val newStyle = style.copy(
    decorations = decorations.copy(
      shape = RoundedCornerShape(4.dp, 4.dp, 4.dp, 4.dp),
      height = 24.dp,
      horizontalPadding = 4.dp,
      verticalPadding = 2.dp,
    ),
    colors = style.colors.copy(
      disabledBorder = Color.Transparent,
      disabledBackground = Color.Transparent,
      border = Color.Transparent,
      backgroundDefault = Color.Transparent,
    )
  )
  // The row content receives the untouched style and enabled, so its label and chevron are
  // coloured from the original colours.
  popupButton(
    popupContent = {
      Menu(menuActions)
    },
    modifier = modifier,
    style = newStyle,
    enabled = enabled,
    popupExclusivityGroupId = popupExclusivityGroupId,
  ) { colors, popupShown ->
    Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically,
        content = SimpleMenuButtonRowContent(text, colors, style, enabled, popupShown))
  }
}

/**
 * Modifier drawn around a menu button: focus tracking over a focus group, a focus ring, a
 * background and a border. Each part is coloured by enabled.
 */
@Composable
private fun Modifier.borderAndBackground(
  style: ButtonStyle,
  enabled: Boolean,
): Modifier = noriaComposed { elnoviaContext ->
  with(elnoviaContext) {
    // Remembered so the focus flag survives recomposition; BorderAndBackgroundFocusChange is
    // handed this state.
    val hasFocusState = remember { mutableStateOf(false) }
    // Read through a delegate, so a change in focus re-runs this block and switches border and
    // ring.
    val hasFocus by hasFocusState
    // The same colour set is used for the border and the background below.
    val colors = style.colors
    // The border is hidden while the focus ring is shown
    val border = run {
      // A null thickness means the style has no border at all.
      val borderThickness =
        style.decorations.borderThickness
      // The border is dropped while focused, so the ring is shown alone. For example, a 1dp
      // thickness on an unfocused enabled button gives a 1dp border in colors.border.
      if (borderThickness == null || hasFocus) null else BorderStroke(borderThickness,
        if (enabled) colors.border else colors.disabledBorder
      )
    }
    // One shape is shared by the ring, the background and the border, so all three line up.
    val shape = style.decorations.shape
    // The ring uses focusOutline.
    val focusedShadow = style.colors.focusOutline
    // Disabled buttons use disabledBackground.
    val backgroundColor =
      if (enabled) colors.backgroundDefault else colors.disabledBackground
    // onFocusChanged sits before focusGroup, so it observes the focus state of the group node that
    // wraps the menu button's focusable content.
    Modifier
      .onFocusChanged(BorderAndBackgroundFocusChange(hasFocusState))
      .focusGroup()
      .focusRing(hasFocus, shape, focusedShadow)
      .background(
        color = backgroundColor,
        shape = shape
      )
      .let { if (border != null) it.border(border, shape) else it }
  }
}

/**
 * Chevron icon that turns to point up while open and back down when closed.
 */
@Composable
fun ElnoviaContext.AnimatedChevron(
  modifier: Modifier = Modifier,
  isOpened: Boolean,
  palette: Map<String, Color>?,
) {
  // Animates between 0 and 180 degrees over 120 ms with EaseOutExpo; a change of isOpened midway
  // restarts the animation from the current angle toward the new target.
  val rotationAngle = animateFloatAsState(
    targetValue = if (isOpened) 180f else 0f,
    animationSpec = tween(120, easing = EaseOutExpo),
  )
  // The animated State itself is passed to Icon, so the angle is read inside Icon instead of here.
  Box(
    modifier = modifier,
    content = {
      Icon(
        iconKey = ThemeKeys.chevronDownIcon,
        palette = palette,
        rotation = rotationAngle,
      )
    }
  )
}

/**
 * Makes a button interactive: tracks its hover, press and focus state and binds the
 * button activation action to the confirm and select triggers.
 */
@Composable
fun ElnoviaContext.buttonInteractivity(
    onClick: (HandlerScope) -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    analyticsMetadata: Analytics.Metadata,
    buttonBuilder: @Composable ElnoviaContext.(ButtonState, FocusState?) -> Unit
) {

    // Everything below runs inside boundary, and the remembered states belong to that scope.
    boundary {

        // Analytics is read from the context here, so the release handler reports to the instance
        // that was current when this ran.
        val analytics = this.analytics

        // Remembered so that the focus node the actionContextCollector modifier stores on it is
        // the one the release handler later reads.
        val actionContextCollector = remember {
            ActionContextCollector()
        }

        // Set on Enter, updated on every Move, and cleared on Exit.
        val isHovered = remember {
            mutableStateOf(false)
        }

        // Set only by a press while hovered, and cleared on every release.
        val isPressed = remember {
            mutableStateOf(false)
        }

        // Null until the first focus change is reported, so builders must handle a missing focus
        // state.
        val focusState = remember {
            mutableStateOf<FocusState?>(null)
        }

        // Rebuilt each run with the current enabled and onClick. Its impl returns STOP, so a
        // handled trigger does not go on to ancestor nodes.
        val buttonActivationContextAction = Action(
            ButtonActionIds.Activation.id,
            presentation = ActionPresentation(
                "Button Activation",
                isEnabled = enabled
            ),
            triggers = setOf(
                CommonTrigger.Confirm,
                CommonTrigger.Select,
            ),
            impl = { c -> onClick(HandlerScope(c)); Propagate.STOP }
        )

        // An enabled button becomes a focus target that records its focus state. A disabled one
        // becomes a focus target that cannot take focus, so keyboard focus skips it.
        withModifier((
                if (enabled)
                    modifier.onFocusChanged(ButtonInteractivityFocusChange(focusState)).focusTarget()
                else
                    modifier.nonFocusable()
                )

            .actionContextCollector(actionContextCollector)

            .onPointerEvent(PointerEventType.Enter, ButtonInteractivityHoverEnter(isHovered))

            .onPointerEvent(PointerEventType.Move) {
                // A pressed button also gets the moves outside it
                isHovered.value = it.changes[0].isInside(size.width, size.height)
            }

            .onPointerEvent(PointerEventType.Exit) {
                // Leaving the button drops hover, which also stops a later release from activating
                // it.
                isHovered.value = false
            }

            .onPointerEvent(PointerEventType.Press) {
                // A press only counts when a hover was recorded first, by Enter or Move, and while
                // enabled.
                if (enabled && isHovered.value) {
                    // Remembered state, so the next release sees this press even after a
                    // recomposition.
                    isPressed.value = true
                }
            }

            .overrideContextActions(buttonActivationContextAction)

            .onPointerEvent(PointerEventType.Release) {
                // Only a press that is released over the button activates it
                if (enabled && isPressed.value && isHovered.value) {
                    // Analytics is reported before the action runs, and only for activations by
                    // pointer. Trigger activations through the context action are not reported
                    // here.
                    analytics.actionPerformed(buttonActivationContextAction, analyticsMetadata)
                    // perform takes its context from the collector's focus node with a MouseEvent
                    // initiator. Because the action's enabled flag equals this check, its impl
                    // always runs here and calls onClick.
                    actionContextCollector.perform(buttonActivationContextAction)
                }
                // Every release clears the press, including one outside the button, so the next
                // click needs a new press.
                isPressed.value = false
            }
            .testData(ButtonTestKeys.buttonAction, buttonActivationContextAction)
            .testData(ButtonTestKeys.appeared, Unit)
        ) {
            // For example, enabled with both hovered and pressed set gives ButtonState.Pressed,
            // and disabled gives Disabled whatever the pointer flags are.
            buttonBuilder(
                ButtonState(
                    enabled = enabled,
                    hovered = isHovered.value,
                    pressed = isPressed.value
                ),
                focusState.value
            )
        }
    }
}

/**
 * Lays out an optional icon and optional text with a hint in a centred row. The icon goes before
 * or after the text by iconSide.
 */
@Composable
fun ElnoviaContext.SimpleButtonContent(
  @Nls(capitalization = Nls.Capitalization.Title) text: String? = null,
  textStyle: ThemeKey<TextSpec>,
  fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String?,
  iconSize: Dp?,
  alignment: Alignment = Alignment.Center,
  iconPalette: Map<String, Color>? = null,
  textColor: Color,
  hintTextColor: Color,
) {
  // Without an explicit palette the icon is tinted with the text color
  val palette = iconPalette ?: mapOf("icon" to textColor)
  // The box applies the decoration's alignment to the row as a whole.
  Box(Modifier, contentAlignment = alignment) {
    // Icon and text are centred vertically on each other.
    Row(verticalAlignment = Alignment.CenterVertically) {
      // A local helper, so the same icon code serves either side.
      @Composable
      fun ElnoviaContext.Icon() {
        // No icon key, no icon and no spacer.
        if (iconKey != null) {
          // A null size falls back to 16 by 16 dp; otherwise the icon is a square of the given
          // size.
          SvgIcon(
            iconKey,
            modifier = Modifier.elnoviaSize(iconSize?.let { DpSize(it, it) } ?: DpSize(16.dp, 16.dp)),
            palette = palette,
          )
        }
      }
      // The icon comes first when it sits on the left.
      if (iconSide == IconSide.Left) {
        Icon()
      }
      // With no text, only the icon is emitted and no spacer is added.
      if (text != null) {
        // An 8dp gap is added only when both an icon and the text are present, on the icon's side.
        if (iconKey != null && iconSide == IconSide.Left) elnoviaSpacer(8.dp)
        // Text and hint share one text element. For example, text "Save" with hint "Ctrl+S" draws
        // "Save • Ctrl+S", with the hint part in hintTextColor.
        TextH(
          style = textStyle,
          inlineContent = {
            +FontFeatureText(text = text, features = fontFeatures, color = textColor)
            if (hintText != null) +RegularText(" • $hintText", color = hintTextColor)
          },
        )
        // On the right side, the gap goes after the text, before the icon.
        if (iconKey != null && iconSide == IconSide.Right) elnoviaSpacer(8.dp)
      }
      // The icon comes last when it sits on the right.
      if (iconSide == IconSide.Right) {
        Icon()
      }
    }
  }
}

/**
 * Applies, from outside in: the focus ring, the size limits, the surface with background and
 * border, and then the padding. The padding is therefore inside the painted surface. For example,
 * the regular preset gives a fixed 60dp height with 24dp horizontal and 4dp vertical padding
 * inside it.
 */
@Composable
internal fun Modifier.buttonDecoration(
  decorations: ButtonDecorations,
  focusState: FocusState?,
  colors: Colors,
) =
  let { modifier ->
    if (decorations.focusRing) {
      // A null focus state counts as unfocused, so no ring is drawn before the first focus report.
      modifier.focusRing(focusState?.isFocused ?: false, decorations.shape, colors.focusRing)
    } else {
      // With focusRing off, the chain goes on unchanged.
      modifier
    }
  }
    .sizeIn(
      minWidth = decorations.minWidth,
      minHeight = decorations.height,
      maxHeight = decorations.height,
    )
    .let { modifier ->
      when (val th = decorations.borderThickness) {
        // A null thickness skips the whole surface, so neither a background nor a border is
        // painted.
        null -> modifier
        else ->
          modifier.surface(
            color = colors.background,
            border = BorderStroke(th, colors.border),
            shape = decorations.shape,
          )
      }
    }
    .padding(
      horizontal = decorations.horizontalPadding,
      vertical = decorations.verticalPadding,
    )

/**
 * Binds the same activation action that buttonInteractivity builds, but through contextActions
 * rather than the override form. The content's own actions on that focus node are therefore
 * searched first, and no pointer handling is added.
 */
fun Modifier.buttonActivationAction(
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
): Modifier =
  contextActions(
    Action(
      ButtonActionIds.Activation.id,
      presentation =
        ActionPresentation(
          name = "Button Activation",
          isEnabled = enabled,
        ),
      triggers = setOf(CommonTrigger.Confirm, CommonTrigger.Select),
      impl = { c: ActionContext ->
        onClick(HandlerScope(c))
        Propagate.STOP
      },
    )
  )
