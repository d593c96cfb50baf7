/*
 * Builds themed button styles by pairing a decorations value (shape, sizes, paddings) with a
 * ButtonColors set read from theme keys, and picks which of those colors to paint for a given
 * interaction state. Each color factory reads one family of ThemeKeys into default, hovered,
 * pressed and disabled slots for background, text, icon and border, plus focus and separator
 * colors. Style functions combine one named decorations value with one factory; split styles reuse
 * a family's colors and swap only focusOutline, and toggle styles hold separate off and on sets.
 * Ghost styles form a chain: buttonStyle is flattened by plainButtonStyle, restyled by
 * ghostButtonStyle, then copied and resized by the small, tiny, large, dimmed and toggle variants,
 * so edits to a base reach everything below it. buttonColors is the non-composable last step that
 * turns a ButtonColors, a ButtonState and an optional FocusState into the Colors that are drawn.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import fleet.compose.theme.getTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.TextStyleKeys
import androidx.compose.ui.focus.FocusState

/**
 * Secondary color set, used by buttonStyle, smallButtonStyle, largeButtonStyle,
 * SecondarySplitButtonStyle and, through buttonStyle, plainButtonStyle. Background, text and
 * border follow the secondaryButton keys per state. The three enabled icon slots and kbdText all
 * read textDimmed, so icons keep one color through hover and press. Only disabledIcon varies, and
 * it shares the disabled text key.
 */
@Composable
fun ElnoviaContext.secondaryButtonColors(): ButtonColors {
  // Reads the theme property once into a local that shadows it, so all twenty-one keyed lookups
  // below index the same object rather than going through the property each time.
  val theme = theme
  return ButtonColors(
    backgroundDefault = theme[ThemeKeys.secondaryButtonBackgroundDefault],
    backgroundHovered = theme[ThemeKeys.secondaryButtonBackgroundHovered],
    backgroundPressed = theme[ThemeKeys.secondaryButtonBackgroundPressed],
    disabledBackground = theme[ThemeKeys.secondaryButtonBackgroundDisabled],
    textDefault = theme[ThemeKeys.secondaryButtonTextDefault],
    textHovered = theme[ThemeKeys.secondaryButtonTextHovered],
    textPressed = theme[ThemeKeys.secondaryButtonTextPressed],
    disabledText = theme[ThemeKeys.secondaryButtonTextDisabled],
    iconDefault = theme[ThemeKeys.textDimmed],
    iconHovered = theme[ThemeKeys.textDimmed],
    iconPressed = theme[ThemeKeys.textDimmed],
    disabledIcon = theme[ThemeKeys.secondaryButtonTextDisabled],
    border = theme[ThemeKeys.secondaryButtonBorderDefault],
    borderHovered = theme[ThemeKeys.secondaryButtonBorderHovered],
    borderPressed = theme[ThemeKeys.secondaryButtonBorderPressed],
    disabledBorder = theme[ThemeKeys.secondaryButtonBorderDisabled],
    kbdText = theme[ThemeKeys.textDimmed],
    focusBorder = theme[ThemeKeys.secondaryButtonFocusBorder],
    focusOutline = theme[ThemeKeys.secondaryButtonFocusOutline],
    separatorDefault = theme[ThemeKeys.secondaryButtonSeparatorDefault],
    separatorDisabled = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
  )
}

/**
 * Pill color set, used only by pillButtonStyle here. It has the same layout as the secondary set:
 * pill keys for background, text, border and focus, and textDimmed for the enabled icons and
 * kbdText. The separator slots read the secondaryButton separator keys, so pill and secondary
 * buttons share separator colors.
 */
@Composable
fun ElnoviaContext.pillButtonColors(): ButtonColors {
  // Same single read of the theme property as in secondaryButtonColors.
  val theme = theme
  return ButtonColors(
    backgroundDefault = theme[ThemeKeys.pillButtonBackgroundDefault],
    backgroundHovered = theme[ThemeKeys.pillButtonBackgroundHovered],
    backgroundPressed = theme[ThemeKeys.pillButtonBackgroundPressed],
    disabledBackground = theme[ThemeKeys.pillButtonBackgroundDisabled],
    textDefault = theme[ThemeKeys.pillButtonTextDefault],
    textHovered = theme[ThemeKeys.pillButtonTextHovered],
    textPressed = theme[ThemeKeys.pillButtonTextPressed],
    disabledText = theme[ThemeKeys.pillButtonTextDisabled],
    iconDefault = theme[ThemeKeys.textDimmed],
    iconHovered = theme[ThemeKeys.textDimmed],
    iconPressed = theme[ThemeKeys.textDimmed],
    disabledIcon = theme[ThemeKeys.pillButtonTextDisabled],
    border = theme[ThemeKeys.pillButtonBorderDefault],
    borderHovered = theme[ThemeKeys.pillButtonBorderHovered],
    borderPressed = theme[ThemeKeys.pillButtonBorderPressed],
    disabledBorder = theme[ThemeKeys.pillButtonBorderDisabled],
    kbdText = theme[ThemeKeys.textDimmed],
    focusBorder = theme[ThemeKeys.pillButtonFocusBorder],
    focusOutline = theme[ThemeKeys.pillButtonFocusOutline],
    separatorDefault = theme[ThemeKeys.secondaryButtonSeparatorDefault],
    separatorDisabled = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
  )
}

/**
 * Each style function below pairs one decorations value with one color factory. Here large
 * decorations meet the secondary colors. Swapping the factory changes only colors, while the
 * decorations value sets shape and sizing.
 */
@Composable
fun ElnoviaContext.largeButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = largeButtonDecorations,
    colors = secondaryButtonColors()
  )
}

/**
 * Base of plainButtonStyle and so of every ghost style. Any decorations field that
 * plainButtonStyle and ghostButtonStyle do not override passes through into all ghost and ghost
 * toggle styles.
 */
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

/**
 * The only style using pillButtonDecorations and pillButtonColors.
 */
@Composable
fun ElnoviaContext.pillButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = pillButtonDecorations,
    colors = pillButtonColors()
  )
}

/**
 * Primary colors on the standard decorations. The small and large primary styles below differ only
 * in the decorations value.
 */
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

/**
 * Split styles keep a family's full color set and replace only focusOutline with that family's
 * split focus key; all five use buttonDecorations. This one builds on acceptButtonColors, so the
 * accept and positive split buttons share every other color.
 */
@Composable
fun ElnoviaContext.PositiveSplitButtonStyle(): ButtonStyle {
  return ButtonStyle(
    decorations = buttonDecorations,
    colors = acceptButtonColors().let {
      // copy leaves the other twenty slots untouched. focusBorder still comes from the base set,
      // so a focused split button takes its border from focusBorder but its focus ring from the
      // split key.
      it.copy(
        focusOutline = theme[ThemeKeys.positiveButtonSplitFocusBorder],
      )
    }
  )
}

/**
 * Same single-slot override on the secondary set, with the secondary split focus key.
 */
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

/**
 * Same override on the primary set.
 */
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

/**
 * Same override on the dangerous set.
 */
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

/**
 * Calls WarningButtonColors, which is capitalised unlike the other factories; only focusOutline
 * changes.
 */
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

/**
 * Primary color set. Unlike the secondary set, the icon slots and kbdText reuse the primary text
 * keys per state, so icons follow text color on hover and press, and disabledIcon shares
 * primaryButtonTextDisabled. Each slot calls getTheme() on its own instead of caching the theme in
 * a local.
 */
@Composable
fun ElnoviaContext.primaryButtonColors() = ButtonColors(
    backgroundDefault = getTheme()[ThemeKeys.primaryButtonBackgroundDefault],
    backgroundHovered = getTheme()[ThemeKeys.primaryButtonBackgroundHovered],
    backgroundPressed = getTheme()[ThemeKeys.primaryButtonBackgroundPressed],

    textDefault = getTheme()[ThemeKeys.primaryButtonTextDefault],
    textHovered = getTheme()[ThemeKeys.primaryButtonTextHovered],
    textPressed = getTheme()[ThemeKeys.primaryButtonTextPressed],

    iconDefault = getTheme()[ThemeKeys.primaryButtonTextDefault],
    iconHovered = getTheme()[ThemeKeys.primaryButtonTextHovered],
    iconPressed = getTheme()[ThemeKeys.primaryButtonTextPressed],

    border = getTheme()[ThemeKeys.primaryButtonBorderDefault],
    borderHovered = getTheme()[ThemeKeys.primaryButtonBorderHovered],
    borderPressed = getTheme()[ThemeKeys.primaryButtonBorderPressed],

    disabledBackground = getTheme()[ThemeKeys.primaryButtonBackgroundDisabled],
    disabledText = getTheme()[ThemeKeys.primaryButtonTextDisabled],
    disabledIcon = getTheme()[ThemeKeys.primaryButtonTextDisabled],
    disabledBorder = getTheme()[ThemeKeys.primaryButtonBorderDisabled],

    kbdText = getTheme()[ThemeKeys.primaryButtonTextDefault],
    focusBorder = getTheme()[ThemeKeys.primaryButtonFocusBorder],
    focusOutline = getTheme()[ThemeKeys.primaryButtonFocusOutline],
    separatorDefault = getTheme()[ThemeKeys.primaryButtonSeparatorDefault],
    separatorDisabled = getTheme()[ThemeKeys.primaryButtonSeparatorDisabled],
)

/**
 * Accept styles at three sizes, all taking acceptButtonColors; they differ only in the decorations
 * value.
 */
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

/**
 * Accept color set in the same layout as the primary set but reading positiveButton keys,
 * including its own separator keys. Example: with ButtonState.Pressed, buttonColors yields
 * positiveButtonBackgroundPressed as background and positiveButtonTextPressed as both foreground
 * and hintText, because the icon slots reuse the text keys.
 */
@Composable
fun ElnoviaContext.acceptButtonColors(): ButtonColors {
    return ButtonColors(
        backgroundDefault = getTheme()[ThemeKeys.positiveButtonBackgroundDefault],
        backgroundHovered = getTheme()[ThemeKeys.positiveButtonBackgroundHovered],
        backgroundPressed = getTheme()[ThemeKeys.positiveButtonBackgroundPressed],

        textDefault = getTheme()[ThemeKeys.positiveButtonTextDefault],
        textHovered = getTheme()[ThemeKeys.positiveButtonTextHovered],
        textPressed = getTheme()[ThemeKeys.positiveButtonTextPressed],

        iconDefault = getTheme()[ThemeKeys.positiveButtonTextDefault],
        iconHovered = getTheme()[ThemeKeys.positiveButtonTextHovered],
        iconPressed = getTheme()[ThemeKeys.positiveButtonTextPressed],

        border = getTheme()[ThemeKeys.positiveButtonBorderDefault],
        borderHovered = getTheme()[ThemeKeys.positiveButtonBorderHovered],
        borderPressed = getTheme()[ThemeKeys.positiveButtonBorderPressed],

        disabledBackground = getTheme()[ThemeKeys.positiveButtonBackgroundDisabled],
        disabledText = getTheme()[ThemeKeys.positiveButtonTextDisabled],
        disabledIcon = getTheme()[ThemeKeys.positiveButtonTextDisabled],
        disabledBorder = getTheme()[ThemeKeys.positiveButtonBorderDisabled],

        kbdText = getTheme()[ThemeKeys.positiveButtonTextDefault],
        focusBorder = getTheme()[ThemeKeys.positiveButtonFocusBorder],
        focusOutline = getTheme()[ThemeKeys.positiveButtonFocusOutline],

        separatorDefault = getTheme()[ThemeKeys.positiveButtonSeparatorDefault],
        separatorDisabled = getTheme()[ThemeKeys.positiveButtonSeparatorDisabled],
    )
}

/**
 * Warning styles at three sizes; these functions and their color factory are capitalised, unlike
 * the accept and dangerous ones, and callers use the names as written.
 */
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

/**
 * Warning color set in the same layout as the primary and accept sets, reading warningButton keys.
 * The icon slots and kbdText reuse the warning text keys.
 */
@Composable
fun ElnoviaContext.WarningButtonColors(): ButtonColors {
    return ButtonColors(
        backgroundDefault = getTheme()[ThemeKeys.warningButtonBackgroundDefault],
        backgroundHovered = getTheme()[ThemeKeys.warningButtonBackgroundHovered],
        backgroundPressed = getTheme()[ThemeKeys.warningButtonBackgroundPressed],

        textDefault = getTheme()[ThemeKeys.warningButtonTextDefault],
        textHovered = getTheme()[ThemeKeys.warningButtonTextHovered],
        textPressed = getTheme()[ThemeKeys.warningButtonTextPressed],

        iconDefault = getTheme()[ThemeKeys.warningButtonTextDefault],
        iconHovered = getTheme()[ThemeKeys.warningButtonTextHovered],
        iconPressed = getTheme()[ThemeKeys.warningButtonTextPressed],

        border = getTheme()[ThemeKeys.warningButtonBorderDefault],
        borderHovered = getTheme()[ThemeKeys.warningButtonBorderHovered],
        borderPressed = getTheme()[ThemeKeys.warningButtonBorderPressed],

        disabledBackground = getTheme()[ThemeKeys.warningButtonBackgroundDisabled],
        disabledText = getTheme()[ThemeKeys.warningButtonTextDisabled],
        disabledIcon = getTheme()[ThemeKeys.warningButtonTextDisabled],
        disabledBorder = getTheme()[ThemeKeys.warningButtonBorderDisabled],

        kbdText = getTheme()[ThemeKeys.warningButtonTextDefault],
        focusBorder = getTheme()[ThemeKeys.warningButtonFocusBorder],
        focusOutline = getTheme()[ThemeKeys.warningButtonFocusOutline],

        separatorDefault = getTheme()[ThemeKeys.warningButtonSeparatorDefault],
        separatorDisabled = getTheme()[ThemeKeys.warningButtonSeparatorDisabled],
    )
}

/**
 * Dangerous styles at three sizes, all taking dangerousButtonColors.
 */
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

/**
 * Dangerous color set in the same layout as the primary set, reading the DangerousButton keys
 * (capital D). Icons and kbdText reuse the text keys.
 */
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
        border = getTheme()[ThemeKeys.DangerousButtonBorderDefault],
        borderHovered = getTheme()[ThemeKeys.DangerousButtonBorderHovered],
        borderPressed = getTheme()[ThemeKeys.DangerousButtonBorderPressed],
        disabledBackground = getTheme()[ThemeKeys.DangerousButtonBackgroundDisabled],
        disabledText = getTheme()[ThemeKeys.DangerousButtonTextDisabled],
        disabledIcon = getTheme()[ThemeKeys.DangerousButtonTextDisabled],
        disabledBorder = getTheme()[ThemeKeys.DangerousButtonBorderDisabled],
        kbdText = getTheme()[ThemeKeys.DangerousButtonTextDefault],
        focusBorder = getTheme()[ThemeKeys.DangerousButtonFocusBorder],
        focusOutline = getTheme()[ThemeKeys.DangerousButtonFocusOutline],
        separatorDefault = getTheme()[ThemeKeys.DangerousButtonSeparatorDefault],
        separatorDisabled = getTheme()[ThemeKeys.DangerousButtonSeparatorDisabled],
    )

/**
 * Toggle form of ghostButtonStyle. Decorations and offState are taken unchanged from it, so the
 * off look is exactly a ghost button. onState reads the GhostButtonOn keys for background, text,
 * border and focus, keeps textDimmed for the enabled icons and kbdText, and borrows the secondary
 * separator keys. Changes to ghostButtonStyle's decorations therefore also reshape this toggle and
 * its small and large variants.
 */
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
                iconDefault = getTheme()[ThemeKeys.textDimmed],
                iconHovered = getTheme()[ThemeKeys.textDimmed],
                iconPressed = getTheme()[ThemeKeys.textDimmed],
                border = getTheme()[ThemeKeys.GhostButtonOnBorderDefault],
                borderHovered = getTheme()[ThemeKeys.GhostButtonOnBorderHovered],
                borderPressed = getTheme()[ThemeKeys.GhostButtonOnBorderPressed],
                disabledBackground = getTheme()[ThemeKeys.GhostButtonOnBackgroundDisabled],
                disabledText = getTheme()[ThemeKeys.GhostButtonOnTextDisabled],
                disabledIcon = getTheme()[ThemeKeys.GhostButtonOnTextDisabled],
                disabledBorder = getTheme()[ThemeKeys.GhostButtonOnBorderDisabled],
                kbdText = getTheme()[ThemeKeys.textDimmed],
                focusBorder = getTheme()[ThemeKeys.GhostButtonOnFocusBorder],
                focusOutline = getTheme()[ThemeKeys.GhostButtonOnFocusOutline],
                separatorDefault = getTheme()[ThemeKeys.secondaryButtonSeparatorDefault],
                separatorDisabled = getTheme()[ThemeKeys.secondaryButtonSeparatorDisabled],
            ),
        )
    }

/**
 * Non-ghost toggle: both states share buttonDecorations and differ only in colors, read from the
 * ToggleButtonOff and ToggleButtonOn key families. Icons use textDimmed in both states, and the
 * separators borrow the secondary keys. The style only holds both sets; which one applies is
 * decided where it is used.
 */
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
            iconDefault = getTheme()[ThemeKeys.textDimmed],
            iconHovered = getTheme()[ThemeKeys.textDimmed],
            iconPressed = getTheme()[ThemeKeys.textDimmed],
            border = getTheme()[ThemeKeys.ToggleButtonOffBorderDefault],
            borderHovered = getTheme()[ThemeKeys.ToggleButtonOffBorderHovered],
            borderPressed = getTheme()[ThemeKeys.ToggleButtonOffBorderPressed],
            disabledBackground = getTheme()[ThemeKeys.ToggleButtonOffBackgroundDisabled],
            disabledText = getTheme()[ThemeKeys.ToggleButtonOffTextDisabled],
            disabledIcon = getTheme()[ThemeKeys.ToggleButtonOffTextDisabled],
            disabledBorder = getTheme()[ThemeKeys.ToggleButtonOffBorderDisabled],
            kbdText = getTheme()[ThemeKeys.textDimmed],
            focusBorder = getTheme()[ThemeKeys.ToggleButtonOffFocusBorder],
            focusOutline = getTheme()[ThemeKeys.ToggleButtonOffFocusOutline],
            separatorDefault = getTheme()[ThemeKeys.secondaryButtonSeparatorDefault],
            separatorDisabled = getTheme()[ThemeKeys.secondaryButtonSeparatorDisabled],
        ),
        onState = ButtonColors(
            backgroundDefault = getTheme()[ThemeKeys.ToggleButtonOnBackgroundDefault],
            backgroundHovered = getTheme()[ThemeKeys.ToggleButtonOnBackgroundHovered],
            backgroundPressed = getTheme()[ThemeKeys.ToggleButtonOnBackgroundPressed],
            textDefault = getTheme()[ThemeKeys.ToggleButtonOnTextDefault],
            textHovered = getTheme()[ThemeKeys.ToggleButtonOnTextHovered],
            textPressed = getTheme()[ThemeKeys.ToggleButtonOnTextPressed],
            iconDefault = getTheme()[ThemeKeys.textDimmed],
            iconHovered = getTheme()[ThemeKeys.textDimmed],
            iconPressed = getTheme()[ThemeKeys.textDimmed],
            border = getTheme()[ThemeKeys.ToggleButtonOnBorderDefault],
            borderHovered = getTheme()[ThemeKeys.ToggleButtonOnBorderHovered],
            borderPressed = getTheme()[ThemeKeys.ToggleButtonOnBorderPressed],
            disabledBackground = getTheme()[ThemeKeys.ToggleButtonOnBackgroundDisabled],
            disabledText = getTheme()[ThemeKeys.ToggleButtonOnTextDisabled],
            disabledIcon = getTheme()[ThemeKeys.ToggleButtonOnTextDisabled],
            disabledBorder = getTheme()[ThemeKeys.ToggleButtonOnBorderDisabled],
            kbdText = getTheme()[ThemeKeys.textDimmed],
            focusBorder = getTheme()[ThemeKeys.ToggleButtonOnFocusBorder],
            focusOutline = getTheme()[ThemeKeys.ToggleButtonOnFocusOutline],
            separatorDefault = getTheme()[ThemeKeys.secondaryButtonSeparatorDefault],
            separatorDisabled = getTheme()[ThemeKeys.secondaryButtonSeparatorDisabled],
        ),
    )

// Default button style with a rectangular shape, zeroed paddings and the default text style.
@Composable
fun ElnoviaContext.plainButtonStyle() : ButtonStyle {
    // Starting from buttonStyle means the colors stay the secondary set, and every decorations
    // field not named in the copy below carries over.
    val buttonStyle = buttonStyle()
    // focusShape becomes null. Both horizontal paddings, normal and pressed, and the vertical
    // padding drop to 0.dp. minWidth and height become Dp.Unspecified instead of fixed sizes.
    // ghostButtonStyle builds on this flattened copy.
    return buttonStyle.copy(decorations = buttonStyle.decorations.copy(shape = RectangleShape, focusShape = null, horizontalPadding = 0.dp, verticalPadding = 0.dp, paddingHorizontalPressed = 0.dp, minWidth = Dp.Unspecified, height = Dp.Unspecified, textStyle = TextStyleKeys.default))
}

/**
 * A small ghost button type, sized to the default icon height plus a little padding.
 */
@Composable
fun ElnoviaContext.smallGhostButtonStyle(): ButtonStyle =
  ghostButtonStyle().let {
    // Overrides only sizing fields of the ghost decorations; the shape stays the base 2.dp rounded
    // corner and the colors stay the ghost off set. iconSize and minSize are both
    // defaultIconSize.height + 2.dp, so if that height were 16.dp both would be 18.dp. iconPadding
    // and outlineOffset drop from the base 2.dp to 1.dp, staying equal to each other as in every
    // ghost size.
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
    // Applies the same overrides as smallGhostButtonStyle to the toggle's shared decorations,
    // keeping its off and on colors. The numbers are repeated rather than linked, so changing one
    // function leaves the other as it was.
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
    // Shrinks iconSize and minSize to exactly defaultIconSize.height and sets both padding and
    // outline offset to 0.dp. Shape and colors stay as in ghostButtonStyle.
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
    // Uses a fixed 28.dp for iconSize and minSize, independent of defaultIconSize, with 6.dp
    // padding and outline offset. The corner radius rises from the base 2.dp to 4.dp.
    it.copy(
      decorations = it.decorations.copy(
        shape = RoundedCornerShape(4.dp),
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
    // Repeats the numbers of largeGhostButtonStyle on the toggle decorations. The two are not
    // linked, so editing one leaves the other unchanged.
    it.copy(
      decorations = it.decorations.copy(
        shape = RoundedCornerShape(4.dp),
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
  plainButtonStyle().let { plainStyle ->
    ButtonStyle(
      decorations = plainStyle.decorations.copy(
        shape = RoundedCornerShape(2.dp),
        borderThickness = Thickness.regular,
        iconSize = 20.dp,
        minSize = 20.dp,
        iconPadding = 2.dp,
        outlineOffset = 2.dp,
        supportsAlpha = true,
      ),
      ButtonColors(
        backgroundDefault = theme[ThemeKeys.ghostButtonOffBackgroundDefault],
        backgroundHovered = theme[ThemeKeys.ghostButtonOffBackgroundHovered],
        backgroundPressed = theme[ThemeKeys.ghostButtonOffBackgroundPressed],
        textDefault = theme[ThemeKeys.ghostButtonOffTextDefault],
        textHovered = theme[ThemeKeys.ghostButtonOffTextHovered],
        textPressed = theme[ThemeKeys.ghostButtonOffTextPressed],
        iconDefault = theme[ThemeKeys.textDimmed],
        iconHovered = theme[ThemeKeys.textDimmed],
        iconPressed = theme[ThemeKeys.textDimmed],
        border = theme[ThemeKeys.ghostButtonOffBorderDefault],
        borderHovered = theme[ThemeKeys.ghostButtonOffBorderHovered],
        borderPressed = theme[ThemeKeys.ghostButtonOffBorderPressed],
        disabledBackground = theme[ThemeKeys.ghostButtonOffBackgroundDisabled],
        disabledText = theme[ThemeKeys.ghostButtonOffTextDisabled],
        disabledIcon = theme[ThemeKeys.ghostButtonOffTextDisabled],
        disabledBorder = theme[ThemeKeys.ghostButtonOffBorderDisabled],
        kbdText = theme[ThemeKeys.textDimmed],
        focusBorder = theme[ThemeKeys.ghostButtonOffFocusBorder],
        focusOutline = theme[ThemeKeys.ghostButtonOffFocusOutline],
        separatorDefault = theme[ThemeKeys.secondaryButtonSeparatorDefault],
        separatorDisabled = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
      ),
    )
  }

/**
 * Like a [ghostButtonStyle] but with the icon tinted in the dimmed text color.
 */
@Composable
fun ElnoviaContext.dimmedGhostButtonStyle(): ButtonStyle =
  ghostButtonStyle().let {
    // Adds an iconPalette with a single "icon" entry mapped to textDimmed. The other decorations
    // fields and the ghost off colors stay as ghostButtonStyle sets them.
    it.copy(
      decorations = it.decorations.copy(
        iconPalette = mapOf(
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
    focusRing = colors.focusOutline,
    background = when (buttonState) {
      // focusRing above is always focusOutline, whatever the state or focus. Background picks one
      // slot per ButtonState. Each when here is an expression with no else branch, so it must
      // cover every state, and a new ButtonState value needs a branch in all four.
      ButtonState.Disabled -> colors.disabledBackground
      ButtonState.Active -> colors.backgroundDefault
      ButtonState.Hovered -> colors.backgroundHovered
      ButtonState.Pressed -> colors.backgroundPressed
    },
    foreground = when (buttonState) {
      // Foreground takes the text slots. Focus affects neither background nor foreground.
      ButtonState.Disabled -> colors.disabledText
      ButtonState.Active -> colors.textDefault
      ButtonState.Hovered -> colors.textHovered
      ButtonState.Pressed -> colors.textPressed
    },
    hintText = when (buttonState) {
      // hintText is filled from the icon slots. In the secondary, pill, ghost and toggle sets it
      // stays textDimmed in every enabled state, while the primary, accept, warning and dangerous
      // sets make it follow the text color.
      ButtonState.Disabled -> colors.disabledIcon
      ButtonState.Active -> colors.iconDefault
      ButtonState.Hovered -> colors.iconHovered
      ButtonState.Pressed -> colors.iconPressed
    },
    border = when (buttonState) {
      // Disabled skips the focus check and always uses disabledBorder, even when focusState
      // reports focus.
      ButtonState.Disabled -> colors.disabledBorder
      // Border is the only output that depends on focus, and a null focusState counts as
      // unfocused. Example: Active with isFocused true gives focusBorder, while Active with a null
      // focusState gives border.
      ButtonState.Active -> when {
        focusState != null && focusState.isFocused -> colors.focusBorder
        else -> colors.border
      }

      // For a focused button, focusBorder wins over borderHovered, so hovering changes its
      // background and text but not its border.
      ButtonState.Hovered -> when {
        focusState != null && focusState.isFocused -> colors.focusBorder
        else -> colors.borderHovered
      }

      // Same rule when pressed: focusBorder replaces borderPressed while the button is focused.
      ButtonState.Pressed -> when {
        focusState != null && focusState.isFocused -> colors.focusBorder
        else -> colors.borderPressed
      }
    },
  )
