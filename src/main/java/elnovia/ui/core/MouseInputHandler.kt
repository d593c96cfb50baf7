/*
 * Forwards a mouse button event to handleMouseInput with the current UI root and input state
 * machine. Whatever result it returns goes into the shared reference and can overwrite a value
 * stored earlier.
 */
package elnovia.ui.core

import kotlin.jvm.internal.Ref
import elnovia.Cell
import elnovia.readNonReactive
import elnovia.ui.events.InputStateMachine
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class MouseInputHandler(
    private val eventHandlerResult: Ref.ObjectRef<EventHandlerResult>,
    private val uiRootCell: Cell<UIRoot>,
    private val inputStateMachine: Cell<InputStateMachine>
) : (Event<WindowEvent.MouseInput>) -> Unit {
    override fun invoke(mouseInputEvent: Event<WindowEvent.MouseInput>) {
        eventHandlerResult.element =
            handleMouseInput(
                mouseInputEvent,
                uiRootCell.readNonReactive(),
                inputStateMachine.readNonReactive(),
            )
    }
}
