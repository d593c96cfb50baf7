/*
 * Link widgets for Compose. Link is the shared renderer, and WebLink and DropdownLink both draw
 * through it. Link hands its click to buttonInteractivity, which supplies the current button and
 * focus state. The text, plus any trailing icons, goes into a layout builder first and is then
 * emitted, wrapped in a hand-cursor modifier unless the link is disabled. DropdownLink drives its
 * menu popup from one boolean state, which also sets the chevron and the underline.
 */
package elnovia.ui.text

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Analytics
import fleet.compose.theme.theme
import fleet.compose.theme.components.AnimatedChevron
import fleet.compose.theme.components.ButtonState
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonInteractivity
import fleet.compose.theme.components.focusRing
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.events.HandlerScope
import elnovia.ui.loop.LocalWindowManager
import elnovia.ui.withModifier
import elnovia.windowManagement.extensions.openUrl

@Composable
fun ElnoviaContext.WebLink(url: String, title: String = url, modifier: Modifier = Modifier) {
  // The window manager is read here during composition because the click handler runs later,
  // outside composition, where a CompositionLocal cannot be read.
  val windowManager = LocalWindowManager.current
  // Setting external to true makes Link take its Row branch and draw the external-link icon after
  // the title.
  Link(title, external = true, modifier = modifier, onClick = { windowManager.openUrl(url) })
}

@Composable
fun ElnoviaContext.DropdownLink(
  text: String,
  menuItems: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  enabled: Boolean = true,
) {
  // The popup starts closed. The chevron sits inside the link, whose click toggles this one state, so
  // a click on either opens or closes it.
  val showPopup = state { false }
  withCloseablePopup(
    showPopup,
    popupContent = { Menu(items = menuItems) },
    popupPosition = PopupPosition(),
    popupExclusivityGroupId = popupExclusivityGroupId,
  ) {
    // This colour only tints the chevron and the open-state underline. Link works out its own text
    // colour from its button state.
    val color = theme[if (enabled) ThemeKeys.linkTextDefault else ThemeKeys.linkTextDisabled]
    Row {
      // Keep the link underlined while its popup is open
      val decoration = color.takeIf { showPopup.read() }?.let(::ElnoviaTextDecoration)
      Link(
        text = text,
        enabled = enabled,
        onClick = { showPopup.update { !it } },
        nonHoveredDecoration = decoration,
        endIcon = {
          AnimatedChevron(
            isOpened = showPopup.read(),
            palette = mapOf(
              "icon" to color,
            ),
          )
        },
      )
    }
  }
}

@Composable
fun ElnoviaContext.Link(
  text: String,
  styleKey: ThemeKey<TextSpec> = TextStyleKeys.default,
  textSpec: TextSpec? = null,
  external: Boolean = false,
  enabled: Boolean = true,
  textColor: Color = theme[ThemeKeys.linkTextDefault],
  focusRingColor: Color = theme[ThemeKeys.linkFocusOutline],
  nonHoveredDecoration: ElnoviaTextDecoration? = null,
  modifier: Modifier = Modifier,
  endIcon: (@Composable ElnoviaContext.() -> Unit)? = null,
  onClick: HandlerScope.() -> Unit,
) {
  buttonInteractivity(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    analyticsMetadata = Analytics.Metadata(Analytics.ComponentType.Link, null),
  ) { buttonState, focusState ->
    val contentLayoutBuilder = collectLayoutBuilder {
      // A disabled state overrides any textColor the caller passed in. The icons below reuse this
      // colour, so they grey out together with the text.
      val color = if (buttonState == ButtonState.Disabled) {
        theme[ThemeKeys.linkTextDisabled]
      } else {
        textColor
      }
      // The hover underline always replaces nonHoveredDecoration. For example, an open
      // DropdownLink that is hovered shows the linkUnderline colour, not its own link text colour.
      val decoration = if (buttonState == ButtonState.Hovered) {
        ElnoviaTextDecoration(theme[ThemeKeys.linkUnderline])
      } else {
        nonHoveredDecoration
      }
      // Plain text with no icons skips the Row. Both branches use the same outset, focusRing and
      // padding chain, so the focus ring looks the same either way.
      if (!external && endIcon == null) {
        UiText(
          text = text,
          color = color,
          styleKey = styleKey,
          textSpec = textSpec,
          decoration = decoration,
          modifier = Modifier
            .outset(2.dp, 1.dp)
            .focusRing(focusState?.isFocused ?: false, RoundedCornerShape(4.dp), focusRingColor, Thickness.regular)
            .padding(2.dp, 1.dp),
        )
      } else {
        // The text and the icons are centred vertically so the icons line up with the text.
        Row(
          verticalAlignment = Alignment.CenterVertically,
          modifier = Modifier
            .outset(2.dp, 1.dp)
            .focusRing(focusState?.isFocused ?: false, RoundedCornerShape(4.dp), focusRingColor, Thickness.regular)
            .padding(2.dp, 1.dp),
        ) {
          UiText(
            text = text,
            color = color,
            styleKey = styleKey,
            textSpec = textSpec,
            decoration = decoration,
          )
          if (external) {
            Icon(
              iconKey = ThemeKeys.externalLinkIcon,
              palette = mapOf("icon" to color),
            )
          }
          // Any caller-supplied icon comes after the external-link icon, so a link that has both
          // shows them in that order.
          endIcon?.invoke(this)
        }
      }
    }
    // The hand cursor is added only when the link is not disabled. Disabled links are emitted
    // unchanged and keep the default pointer.
    if (buttonState != ButtonState.Disabled) {
      withModifier(Modifier.pointerHoverIcon(PointerIcon.Hand)) { emitLayout(contentLayoutBuilder) }
    } else {
      emitLayout(contentLayoutBuilder)
    }
  }
}
