/*
 * Fills a button row with an optional icon, optional text and an optional hint that animates in
 * and out. Items go in the order left icon, text, hint, right icon, with small spacers between
 * them; an iconSide other than Left or Right draws no icon.
 */
package fleet.compose.theme.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec

import elnovia.model.ThemeKey

private class SimpleButtonRowContent(
  private val iconSide: IconSide,
  private val iconKey: ThemeKey<String>?,
  private val iconSize: DpSize?,
  private val palette: Map<String, Color>,
  private val text: String?,
  private val textColor: Color,
  private val textStyle: ThemeKey<TextSpec>?,
  private val fontFeatures: Map<FontFeatureTag, Int>?,
  private val hintText: String?,
  private val hintTextColor: Color,
) : (RowScope) -> Unit {

  override fun invoke(rowScope: RowScope) {
    if (this@SimpleButtonRowContent.iconSide == IconSide.Left) { 
      if (iconKey !== null) { 
        // Without an explicit iconSize, the row scope's defaultIconSize is used.
        rowScope.Icon(iconKey, iconSize ?: rowScope.defaultIconSize, palette = palette)
      }
      if (iconKey !== null && text !== null) { 
        rowScope.Spacer(Modifier.width(4.dp))
      }
    }
    if (text !== null) { 
      rowScope.UiText(text, textColor, textStyle, fontFeatures = fontFeatures, modifier = Modifier.pointerHoverIcon(PointerIcon.Default))
    }
    // Visibility follows whether hintText is non-null: it fades in while expanding and shrinks
    // while fading out.
    rowScope.AnimatedVisibility(hintText !== null, enter = fadeIn() + expandHorizontally(), exit = shrinkHorizontally() + fadeOut()) { ->
      Row {
        // AnimatedVisibility can keep composing this block during its exit animation, so hintText
        // is checked again before use.
        if (hintText !== null) { 
          // The 4.dp gap is added whenever an icon or text exists, on whichever side the icon
          // sits.
          if (iconKey !== null || text !== null) { 
            Spacer(Modifier.width(4.dp))
          }
          UiText(hintText, hintTextColor, fontFeatures = fontFeatures)
        }
      }
    }
    if (this@SimpleButtonRowContent.iconSide == IconSide.Right) { 
      if (iconKey !== null && text !== null) { 
        // A right-side icon gets a narrower 2.dp gap than the 4.dp used on the left.
        rowScope.Spacer(Modifier.width(2.dp))
      }
      if (iconKey !== null) { 
        rowScope.Icon(iconKey, iconSize ?: rowScope.defaultIconSize, palette = palette)
      }
    }
  }
}
