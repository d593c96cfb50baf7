/*
 * Draws a drop shadow behind a node's content. The shape's outline at the node's size becomes a
 * Skia path, which is painted in the shadow's colour, blurred when the radius is positive and
 * shifted by the offset, before the content itself is drawn. Two preset shadows cover popups and
 * floating panels.
 */
package fleet.compose.theme.ui

import androidx.compose.foundation.DrawModifier
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.asSkiaPath
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.LayoutDirection
import org.jetbrains.skia.FilterBlurMode
import org.jetbrains.skia.MaskFilter
import org.jetbrains.skia.Paint

/** Shadows of popups and floating panels. */
object ShadowSize {
  val medium: Shadow = Shadow(Color(0x40000000), Offset(0f, 2f), 8f)
  val large: Shadow = Shadow(Color(0x4D000000), Offset(0f, 4f), 16f)
}

/** Draws the blurred [shape] of the bounds in the shadow's colour, moved by its offset, behind the content. */
fun Modifier.shadow(shadow: Shadow, shape: Shape): Modifier = this then DrawModifier { node, drawContent ->
  val outline = shape.createOutline(Size(node.width.toFloat(), node.height.toFloat()), LayoutDirection.Ltr, density)
  val path = Path().apply { addOutline(outline) }.asSkiaPath()
  val paint = Paint().apply {
    color = shadow.color.toArgb()
    isAntiAlias = true
    // The mask blur takes half the radius, so the large shadow's radius of 16 blurs with 8, and a
    // zero radius draws a sharp shape.
    if (shadow.blurRadius > 0f) maskFilter = MaskFilter.makeBlur(FilterBlurMode.NORMAL, shadow.blurRadius / 2)
  }
  // Restoring to the saved count undoes the translation, so the content is not drawn shifted.
  val saved = canvas.save()
  canvas.translate(shadow.offset.x, shadow.offset.y)
  canvas.drawPath(path, paint)
  canvas.restoreToCount(saved)
  drawContent()
}

fun Modifier.largeShadow(shape: Shape): Modifier = shadow(ShadowSize.large, shape)
