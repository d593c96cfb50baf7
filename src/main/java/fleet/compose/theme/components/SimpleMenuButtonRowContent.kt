/*
 * Draws the content row of a menu button: an optional text label, a 4 dp gap, and then an animated
 * chevron that points according to popupShown.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SimpleMenuButtonRowContent(
  private val text: String?,
  private val colors: Colors,
  private val style: ButtonStyle,
  private val enabled: Boolean,
  private val popupShown: Boolean,
) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    with(row) {
      if (text != null) {
        UiText(text = text, color = colors.foreground, fontFeatures = style.decorations.fontFeatures)
        Spacer(Modifier.width(4.dp))
      }
      // The chevron takes its color from the style, not from colors: textDefault when enabled,
      // otherwise disabledText.
      val palette = mapOf<String, Color>("icon" to (if (enabled) style.colors.textDefault else style.colors.disabledText))
      AnimatedChevron(isOpened = popupShown, palette = palette)
    }
  }
}
