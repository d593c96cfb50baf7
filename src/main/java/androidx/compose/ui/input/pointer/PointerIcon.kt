/*
 * Sets the mouse cursor shown over the layout node that a modifier's content realizes, using AWT
 * cursors.
 */
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.decorateLayoutNode
import java.awt.Cursor

/**
 * The mouse cursor shown over a node.
 */
class PointerIcon(val cursor: Cursor) {
  companion object {
    val Default = PointerIcon(Cursor.getDefaultCursor())
    val Hand = PointerIcon(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
  }
}

private class PointerHoverIconModifier(private val icon: PointerIcon) : ElnoviaModifier {
  /**
   * The icon is set only when the node has none yet, so an icon the node already carries is kept.
   */
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    decorateLayoutNode(content) { node -> if (node.hoverIcon == null) node.hoverIcon = icon }
  }
}

/**
 * Each call adds one more element to the chain.
 */
fun Modifier.pointerHoverIcon(icon: PointerIcon): Modifier = then(PointerHoverIconModifier(icon))
