package elnovia.ui.core

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import elnovia.ID

/**
 * One realized piece of UI: its size, its position in the parent, its children in drawing order and
 * what its modifiers attached to it.
 */
class LayoutNode(val id: ID, val width: Int, val height: Int) {
  /** Relative to the parent, set by [place]. */
  var position: IntOffset = IntOffset.Zero
    private set

  var parent: LayoutNode? = null

  private val childList = ArrayList<LayoutNode>()
  val children: List<LayoutNode> get() = childList

  /** Pointer handlers, called with node-local positions. */
  val pointerHandlers: MutableList<(PointerEvent) -> Unit> = ArrayList(0)

  /** The focus target this node belongs to. */
  var focusNode: FocusNode? = null

  var hoverIcon: PointerIcon? = null

  val testData: MutableMap<Any, Any?> = HashMap(0)

  /** Draw layers, the first is the outermost; each calls `drawContent` to draw what is inside it. */
  val renderers: MutableList<RenderContext.(drawContent: () -> Unit) -> Unit> = ArrayList(0)

  fun place(offset: IntOffset) {
    position = offset
  }

  fun addChild(child: LayoutNode) {
    child.parent = this
    childList.add(child)
  }

  fun forEachChild(action: (LayoutNode) -> Unit) {
    childList.forEach(action)
  }

  fun positionInWindow(): IntOffset {
    var result = position
    var ancestor = parent
    while (ancestor != null) {
      result += ancestor.position
      ancestor = ancestor.parent
    }
    return result
  }

  fun boundsInWindow(): IntRect = IntRect(positionInWindow(), IntSize(width, height))

  override fun toString(): String = "LayoutNode(${id.value}, ${width}x$height at $position)"
}
