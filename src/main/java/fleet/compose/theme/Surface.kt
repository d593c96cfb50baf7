/*
 * Gives a modifier chain a background clipped to a shape and, when a border is given, a border of
 * that same shape. The second overload builds the border from a thickness and a colour.
 */
package fleet.compose.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** A [shape] filled with [color], with an optional [border] drawn over the content. */
fun Modifier.surface(color: Color, border: BorderStroke?, shape: Shape): Modifier =
  background(color, shape).let { if (border != null) it.border(border, shape) else it }

/**
 * A border is always built here, so a zero thickness still passes through the border modifier
 * instead of being dropped.
 */
fun Modifier.surface(color: Color, borderThickness: Dp, borderColor: Color, shape: Shape): Modifier =
  surface(color, BorderStroke(borderThickness, borderColor), shape)
