package fleet.compose.theme.components

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** A [thickness] line of [color] along the [shape] of the bounds, over the content, while [focused]. */
fun Modifier.focusRing(focused: Boolean, shape: Shape, color: Color, thickness: Dp = Thickness.regular): Modifier =
  if (focused) border(thickness, color, shape) else this
