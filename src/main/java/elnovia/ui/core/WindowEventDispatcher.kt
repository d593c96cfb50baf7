/*
 * Entry point for one window event. It creates a result reference preset to Unhandled, runs the
 * cursor-enter and cursor-leave handlers, then runs the general window event handler. It returns
 * whatever the reference holds at the end, so a path that never writes it yields Unhandled.
 */
package elnovia.ui.core

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.InputStateMachine
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

internal class WindowEventDispatcher(
    private val lastEnteredWindowIdState: MutableState<Long>,
    private val dndStateCell: StateCell<DnDRoot>,
    private val window: Window,
    private val owner: ElnoviaOwner,
    private val uiRootCell: Cell<UIRoot>,
    private val inputStateMachine: Cell<InputStateMachine>,
    private val kbModifiersState: MutableState<ModifiersState>,
) : (Event<*>) -> EventHandlerResult {
    override fun invoke(event: Event<*>): EventHandlerResult {
        // Created fresh on each call, so a result from a previous event cannot carry over into
        // this one.
        val eventHandlerResult = Ref.ObjectRef<EventHandlerResult>().apply { element = EventHandlerResult.Unhandled }
        event.letIfIs(WindowEvent.CursorEnteredWindow, CursorEnteredHandler(lastEnteredWindowIdState))
        event.letIfIs(WindowEvent.CursorLeftWindow, CursorLeftHandler(lastEnteredWindowIdState))
        // Runs after the enter and leave handlers, so any update they make to
        // lastEnteredWindowIdState is visible when this handler reads it.
        event.letIfIs(
            WindowEvent,
            WindowEventHandler(
                dndStateCell = dndStateCell,
                window = window,
                lastEnteredWindowIdState = lastEnteredWindowIdState,
                owner = owner,
                eventHandlerResult = eventHandlerResult,
                uiRootCell = uiRootCell,
                inputStateMachine = inputStateMachine,
                kbModifiersState = kbModifiersState,
            ),
        )
        return eventHandlerResult.element
    }
}
