package fleet.compose.foundation

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusTarget
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.onDestroy
import elnovia.scope
import elnovia.ui.core.ContextActionsHolder
import elnovia.ui.core.focusNode
import elnovia.ui.core.nextEmissionOrder

/**
 * Binds [actions] to the current focus node while this call is reached. When a trigger fires, the
 * focused node and then its ancestors are searched; on one node, later emitted actions come first.
 */
fun ElnoviaContext.contextActions(actions: List<Action>) {
  val node = focusNode
  val holder = scope(ContextActionsHolder::class) {
    remember { ContextActionsHolder() }.also { holder ->
      onDestroy {
        holder.node?.actionHolders?.remove(holder)
        holder.node = null
      }
    }
  }
  holder.actions = actions
  holder.order = nextEmissionOrder()
  if (holder.node !== node) {
    holder.node?.actionHolders?.remove(holder)
    holder.node = node
    node.actionHolders.add(holder)
  }
}

/** Binds [actions] to the focus node of the content; the content's own actions there are searched first. */
fun Modifier.contextActions(vararg actions: Action): Modifier =
  then(ContextActionsModifier(actions.toList(), false))

/** Binds [actions] to the focus node of the content, searched before the content's own actions there. */
fun Modifier.overrideContextActions(vararg actions: Action): Modifier =
  then(ContextActionsModifier(actions.toList(), true))

/** A focus target that cannot take focus: the disabled counterpart of `focusTarget()`. */
fun Modifier.nonFocusable(): Modifier = focusProperties { canFocus = false }.focusTarget()
