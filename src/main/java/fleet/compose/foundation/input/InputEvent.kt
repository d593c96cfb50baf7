package fleet.compose.foundation.input

import elnovia.model.Trigger
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.WindowEvent

/**
 * Input routed to the focused node and its ancestors.
 */
sealed interface InputEvent {
  /** A character as the window reported it, before the input state machine sees it. */
  class RawCharacterTyped(val event: Event<WindowEvent.KeyTyped>) : InputEvent

  /** Text the input state machine let through. */
  class TextEntered(val text: String) : InputEvent

  /** A key chord of the keymap fired [trigger]. */
  class TriggerFired(val trigger: Trigger) : InputEvent

  /** The pressed modifier keys changed. */
  class ModifiersChanged(val modifiers: ModifiersState) : InputEvent
}
