/*
 * Draws a round button holding one themed icon, with its border, background and icon colors all
 * faded by one alpha factor. Colors come from the button and focus state, and the optional focus
 * ring and surface are layered onto a fixed-size square modifier.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.surface

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class RoundGhostInteractionHandler(
  private val style: ButtonStyle,
  private val diameter: Dp,
  private val iconKey: ThemeKey<String>,
  private val alpha: Float,
) : (ElnoviaContext, ButtonState, FocusState?) -> Unit {

  override fun invoke(
    context: ElnoviaContext,
    buttonState: ButtonState,
    focusState: FocusState?,
  ) {
    val colors: Colors = buttonColors(buttonState, focusState, style.colors)
    // When focusState is null, an enabled focus ring is drawn as not focused.
    val decorations: ButtonDecorations = style.decorations
    // A corner radius of half the diameter turns the square into a circle, e.g. 32.dp gives 16.dp
    // corners.
    val shape: Shape = RoundedCornerShape(diameter / 2)
    // A null borderThickness gives a null border.
    val border: BorderStroke? = decorations.borderThickness?.let { BorderStroke(it, applyAlpha(colors.border, alpha)) }
    // The focus ring goes first; the surface is only drawn when there is a border.
    val modifier: Modifier = Modifier
      .let { if (decorations.focusRing) it.focusRing(focusState?.isFocused ?: false, shape, colors.focusRing) else it }
      .let { if (border != null) it.surface(applyAlpha(colors.background, alpha), border, shape) else it }
      .size(diameter, diameter)
      .fillMaxSize()
    val contentAlignment: Alignment = Alignment.Companion.Center
    // Only the palette's "icon" entry is recolored, using the faded foreground.
    return context.Box(modifier, contentAlignment = contentAlignment) { ->
      Icon(iconKey, palette = mapOf("icon" to applyAlpha(colors.foreground, alpha)))
    }
  }
}
