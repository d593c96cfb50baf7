package elnovia.ui.events

import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.UIRoot
import elnovia.ui.core.moveFocus
import elnovia.ui.core.root
import elnovia.ui.core.selfAndAncestors
import fleet.compose.foundation.input.InputEvent

/**
 * Routes [event] to the focused node of [uiRoot] and its ancestors (to the UI root's node when
 * nothing is focused). A trigger runs the first enabled action bound to it, searching the focused
 * node first; an action returning CONTINUE lets the search go on. Tab and Shift+Tab move the focus
 * when no action takes them.
 */
fun handleInput(uiRoot: UIRoot, event: InputEvent): Propagate {
  val start: FocusNode = uiRoot.focusNode.root.focusedTarget ?: uiRoot.focusNode
  return when (event) {
    is InputEvent.TriggerFired -> {
      for (node in start.selfAndAncestors()) {
        for (holder in node.actionHolders.sortedByDescending { it.order }) {
          for (action in holder.actions) {
            if (action.isEnabled && event.trigger in action.triggers) {
              if (action.impl(node.contextFor(Initiator.KeyboardEvent)) == Propagate.STOP) return Propagate.STOP
            }
          }
        }
      }
      when (event.trigger) {
        CommonTrigger.FocusNext -> if (uiRoot.focusNode.moveFocus(forward = true)) Propagate.STOP else Propagate.CONTINUE
        CommonTrigger.FocusPrevious -> if (uiRoot.focusNode.moveFocus(forward = false)) Propagate.STOP else Propagate.CONTINUE
        else -> Propagate.CONTINUE
      }
    }
    // No node in this toolkit consumes raw characters, text or modifier changes; they propagate.
    is InputEvent.RawCharacterTyped, is InputEvent.TextEntered, is InputEvent.ModifiersChanged -> Propagate.CONTINUE
  }
}

/**
 * Routes text that the input state machine let through.
 */
fun handleEnteredText(uiRoot: UIRoot, event: InputEvent.TextEntered): Propagate = handleInput(uiRoot, event)
