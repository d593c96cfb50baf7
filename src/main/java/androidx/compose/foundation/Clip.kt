/*
 * Limits drawing by inner layers to a shape outline built for the node's size, with left-to-right
 * direction.
 */
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.asSkiaPath
import androidx.compose.ui.unit.LayoutDirection

/** Clips everything the layers inside this one draw to [shape] of the node's bounds. */
internal fun Modifier.clipTo(shape: Shape): Modifier = this then DrawModifier { node, drawContent ->
  val outline = shape.createOutline(Size(node.width.toFloat(), node.height.toFloat()), LayoutDirection.Ltr, density)
  val path = Path().apply { addOutline(outline) }
  // Saves the canvas state, so restoreToCount can drop this clip and any saves the content leaves
  // behind.
  val saved = canvas.save()
  // The clip is antialiased, so curved edges are smooth.
  canvas.clipPath(path.asSkiaPath(), true)
  drawContent()
  canvas.restoreToCount(saved)
}
