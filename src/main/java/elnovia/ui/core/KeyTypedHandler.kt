/*
 * Handles a typed character in two stages. First the UI root sees it as a raw character. Only if
 * that stage lets it through does the input state machine consume it, and any entered text goes
 * back to the UI through PropagateFromReceivedCharacter. The outcome is written into the shared
 * result reference rather than returned.
 */
package elnovia.ui.core

import fleet.compose.foundation.input.InputEvent
import kotlin.jvm.internal.Ref
import elnovia.Cell
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.handleInput
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class KeyTypedHandler(
    private val uiRootCell: Cell<UIRoot>,
    private val eventHandlerResult: Ref.ObjectRef<EventHandlerResult>,
    private val inputStateMachine: Cell<InputStateMachine>,
) : (Event<WindowEvent.KeyTyped>) -> Unit {
    override fun invoke(keyTypedEvent: Event<WindowEvent.KeyTyped>) {
        // Read once so that the raw-character stage and the callback handed to the state machine
        // both see the same root.
        val uiRoot = uiRootCell.readNonReactive()

        when (handleInput(uiRoot, InputEvent.RawCharacterTyped(keyTypedEvent))) {
            Propagate.STOP -> {
                eventHandlerResult.element = EventHandlerResult.Handled
            }
            Propagate.CONTINUE -> {
                val propagation =
                    inputStateMachine.readNonReactive().consumeReceivedCharacter(
                        keyTypedEvent,
                        PropagateFromReceivedCharacter(uiRoot),
                    )
                eventHandlerResult.element =
                    when (propagation) {
                        Propagate.STOP -> EventHandlerResult.Handled
                        Propagate.CONTINUE -> EventHandlerResult.Unhandled
                    }
            }
        }
    }
}
