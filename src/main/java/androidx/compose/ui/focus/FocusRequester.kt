package androidx.compose.ui.focus

import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.focusableTargets
import elnovia.ui.core.requestFocus

/**
 * Requests focus for the focus targets inside the `focusRequester` modifiers it is passed to.
 */
class FocusRequester {
  internal val nodes: MutableList<FocusNode> = ArrayList()

  /** Focuses the first focusable target under the requester's modifier. */
  fun requestFocus() {
    for (node in nodes) {
      val target = node.focusableTargets().firstOrNull() ?: continue
      target.requestFocus()
      return
    }
  }
}

fun Modifier.onFocusChanged(onFocusChanged: ClosureContext.(FocusState) -> Unit): Modifier =
  then(OnFocusChangedModifier(onFocusChanged))

