package androidx.compose.ui.graphics

import androidx.compose.ui.unit.IntRect
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.RenderContext
import elnovia.ui.core.renderNode
import org.jetbrains.skia.Rect

/** Paints the realized tree of [node] into the context's canvas, clipped to [bounds]. */
fun RenderContext.renderWithLayerScope(node: LayoutNode, bounds: IntRect) {
  val saved = canvas.save()
  canvas.clipRect(Rect.makeLTRB(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat()))
  renderNode(node)
  canvas.restoreToCount(saved)
}
