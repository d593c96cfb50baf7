package elnovia.ui.core

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.jetbrains.skia.Canvas

/** What a node's renderers draw with: the Skia canvas, translated to the node's top-left corner. */
class RenderContext(val canvas: Canvas, val density: Density) {
  private val drawScope = CanvasDrawScope()
  private val composeCanvas = canvas.asComposeCanvas()

  /** Draws [block] with a compose [DrawScope] of [width] x [height] at the current origin. */
  fun draw(width: Int, height: Int, block: DrawScope.() -> Unit) {
    drawScope.draw(density, LayoutDirection.Ltr, composeCanvas, Size(width.toFloat(), height.toFloat()), block)
  }
}

/** Draws [node] and its subtree at the node's position. */
fun RenderContext.renderNode(node: LayoutNode) {
  val saved = canvas.save()
  canvas.translate(node.position.x.toFloat(), node.position.y.toFloat())
  renderLayers(node, 0)
  canvas.restoreToCount(saved)
}

private fun RenderContext.renderLayers(node: LayoutNode, index: Int) {
  if (index == node.renderers.size) {
    node.forEachChild { renderNode(it) }
  } else {
    node.renderers[index].invoke(this) { renderLayers(node, index + 1) }
  }
}
