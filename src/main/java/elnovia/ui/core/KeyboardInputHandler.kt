/*
 * Feeds a window key event to the input state machine, which may fire triggers for the focused
 * node, and records whether the event was handled. The result goes out through the shared
 * reference, which the caller reads after invoking the handler.
 */
package elnovia.ui.core

import elnovia.Cell
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.handleInput
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent
import fleet.compose.foundation.input.InputEvent
import kotlin.jvm.internal.Ref

/**
 * Feeds a key event to the input state machine; the triggers it fires go to the focused node.
 */
internal class KeyboardInputHandler(
  private val eventHandlerResult: Ref.ObjectRef<EventHandlerResult>,
  private val uiRootCell: Cell<UIRoot>,
  private val inputStateMachine: Cell<InputStateMachine>,
) : (Event<WindowEvent.KeyboardInput>) -> Unit {
  override fun invoke(keyboardInputEvent: Event<WindowEvent.KeyboardInput>) {
    // Read once before consuming, so every trigger this key event fires goes to the same UI root.
    val uiRoot = uiRootCell.readNonReactive()
    val propagation = inputStateMachine.readNonReactive().consumeKeyboardInput(keyboardInputEvent) { trigger ->
      handleInput(uiRoot, InputEvent.TriggerFired(trigger))
    }
    // Stop means the key was handled.
    eventHandlerResult.element = when (propagation) {
      Propagate.STOP -> EventHandlerResult.Handled
      Propagate.CONTINUE -> EventHandlerResult.Unhandled
    }
  }
}
