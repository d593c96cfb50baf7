/*
 * Draws a stroked outline of a shape inside a node's bounds, over the content.
 */
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp

data class BorderStroke(val width: Dp, val color: Color)

/** Strokes the [shape] of the content's bounds with a line of [width], inside the bounds, over the content. */
fun Modifier.border(width: Dp, color: Color, shape: Shape = RectangleShape): Modifier = drawOver {
  /**
   * The stroke is centred on the path, so the outline is shrunk by one stroke width and moved by
   * half of it. For a 100×40 box with a 4 px stroke, the outline is 96×36 at (2, 2), and the
   * stroke covers 0 to 100.
   */
  val stroke = width.toPx()
  val inset = stroke / 2
  val outline = shape.createOutline(Size(size.width - stroke, size.height - stroke), layoutDirection, this)
  translate(inset, inset) {
    drawOutline(outline, color, style = Stroke(stroke))
  }
}

/**
 * Unpacks the stroke's width and colour into the main overload.
 */
fun Modifier.border(border: BorderStroke, shape: Shape = RectangleShape): Modifier = border(border.width, border.color, shape)
