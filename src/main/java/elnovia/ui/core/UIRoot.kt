package elnovia.ui.core

import elnovia.ElnoviaContext

/** The root of a UI tree: the focus node its content attaches to and the layout the content emitted. */
class UIRoot(val focusNode: FocusNode, val layoutBuilder: LayoutBuilder?)

/**
 * Runs [content] as a new UI tree under [parent]; its emissions stack like a Box, and a content that
 * emits nothing gives a null [UIRoot.layoutBuilder].
 */
fun ElnoviaContext.uiRoot(parent: FocusNode, debugName: String, content: (ElnoviaContext) -> Unit): UIRoot {
  val stack = LayoutEmissionStack.root.child(null, debugName)
  val builders = collectLayoutBuilders(stack) { withFocusNode(parent) { content(this) } }
  return UIRoot(parent, builders.stacked(stack))
}
