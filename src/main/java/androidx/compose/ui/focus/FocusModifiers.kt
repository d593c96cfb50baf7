package androidx.compose.ui.focus

import androidx.compose.runtime.RememberObserver
import androidx.compose.ui.Modifier
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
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

/**
 * Keeps [node] registered with the modifier's requester while it is remembered.
 */
internal class FocusRequesterObserver(
  private val modifier: ElnoviaFocusRequesterModifier,
  private val node: FocusNode,
) : RememberObserver {
  init {
    onRemembered()
  }

  override fun onRemembered() {
    if (!modifier.focusRequester.nodes.contains(node)) modifier.focusRequester.nodes.add(node)
  }

  override fun onForgotten() {
    modifier.focusRequester.nodes.remove(node)
  }

  override fun onAbandoned() {
    modifier.focusRequester.nodes.remove(node)
  }
}

/**
 * Makes the content a focus target: it can take focus, reports focus changes to the `onFocusChanged`
 * listeners around it and receives the triggers of the actions bound inside it.
 */
object FocusTargetModifier : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit =
    FocusTargetWrap(content, debugLocation)
}

fun Modifier.focusTarget(): Modifier = then(FocusTargetModifier)

fun Modifier.onFocusChanged(onFocusChanged: ClosureContext.(FocusState) -> Unit): Modifier =
  then(OnFocusChangedModifier(onFocusChanged))

fun Modifier.focusRequester(focusRequester: FocusRequester): Modifier =
  then(ElnoviaFocusRequesterModifier(focusRequester))

fun Modifier.focusProperties(scope: FocusProperties.() -> Unit): Modifier = then(FocusPropertiesModifier(scope))
