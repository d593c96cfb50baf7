package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline

/** Fills the [shape] of the content's bounds with [color] behind the content. */
fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier = drawBehind {
  drawOutline(shape.createOutline(size, layoutDirection, this), color)
}
