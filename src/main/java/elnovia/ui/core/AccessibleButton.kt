package elnovia.ui.core

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/**
 * A button for assistive technology: [content] draws and handles it; [onClick] is its activation.
 * There is no accessibility bridge in this toolkit, so only [content] runs.
 */
fun ElnoviaContext.accessibleButton(
  onClick: (HandlerScope) -> Unit,
  content: ElnoviaContext.() -> Unit,
) {
  content()
}
