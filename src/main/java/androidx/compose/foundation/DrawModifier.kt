package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.RenderContext
import elnovia.ui.core.decorateLayoutNode

/**
 * A modifier that adds a draw layer to the node its content realizes, outside the layers of the
 * modifiers after it.
 */
internal class DrawModifier(
  private val render: RenderContext.(node: LayoutNode, drawContent: () -> Unit) -> Unit,
) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    decorateLayoutNode(content) { node ->
      node.renderers.add(0) { drawContent -> render(node, drawContent) }
    }
  }
}

/** Draws [onDraw] behind the content, in a DrawScope of the node's size. */
internal fun Modifier.drawBehind(onDraw: DrawScope.() -> Unit): Modifier = this then DrawModifier { node, drawContent ->
  draw(node.width, node.height, onDraw)
  drawContent()
}

/** Draws [onDraw] over the content, in a DrawScope of the node's size. */
internal fun Modifier.drawOver(onDraw: DrawScope.() -> Unit): Modifier = this then DrawModifier { node, drawContent ->
  drawContent()
  draw(node.width, node.height, onDraw)
}
