/*
 * Routes one window event. It first adjusts the event for global drag and drop and keeps it only
 * if it is addressed to this window. It then offers the event to pointer input. If that does not
 * count as processing it, the event goes to the key, mouse, wheel, typed-character and modifier
 * handlers. Results go into the reference owned by WindowEventDispatcher.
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
import elnovia.windowManagement.extensions.windowId

internal class WindowEventHandler(
    private val dndStateCell: StateCell<DnDRoot>,
    private val window: Window,
    private val lastEnteredWindowIdState: MutableState<Long>,
    private val owner: ElnoviaOwner,
    private val eventHandlerResult: Ref.ObjectRef<EventHandlerResult>,
    private val uiRootCell: Cell<UIRoot>,
    private val inputStateMachine: Cell<InputStateMachine>,
    private val kbModifiersState: MutableState<ModifiersState>,
) : (Event<WindowEvent>) -> Unit? {
    /**
     * lastEnteredWindowIdState is read at call time. A null from adjustEventForGlobalDnd skips all
     * dispatch and makes this return null, leaving the result reference as it was.
     */
    override fun invoke(windowEvent: Event<WindowEvent>): Unit? =
        adjustEventForGlobalDnd(
            dndStateCell = dndStateCell,
            event = windowEvent,
            window = window,
            lastEnteredWindowId = lastEnteredWindowIdState.value,
        )?.let { adjustedEvent ->
            // Only events addressed to this window are dispatched
            if (adjustedEvent.windowId == window.windowId) {
                val processResult = owner.sendCorrespondingPointerInputEvents(adjustedEvent)
                // When the pointer result counts as processing the event, the event is marked
                // Handled, and return@let skips every handler below.
                if (adjustedEvent.hasBeenProcessedAccordingTo(processResult)) {
                    eventHandlerResult.element = EventHandlerResult.Handled
                    return@let
                }
                // Each following call pairs one event kind with its handler. The keyboard, mouse,
                // typed-character and modifier handlers are given the result reference, but the
                // wheel handler is not, so a wheel event keeps the value already stored.
                adjustedEvent.letIfIs(
                    WindowEvent.KeyboardInput,
                    KeyboardInputHandler(
                        eventHandlerResult = eventHandlerResult,
                        uiRootCell = uiRootCell,
                        inputStateMachine = inputStateMachine,
                    ),
                )
                adjustedEvent.letIfIs(
                    WindowEvent.MouseInput,
                    MouseInputHandler(
                        eventHandlerResult = eventHandlerResult,
                        uiRootCell = uiRootCell,
                        inputStateMachine = inputStateMachine,
                    ),
                )
                adjustedEvent.letIfIs(
                    WindowEvent.MouseWheelTurned,
                    MouseWheelHandler(
                        window = window,
                        owner = owner,
                    ),
                )
                adjustedEvent.letIfIs(
                    WindowEvent.KeyTyped,
                    KeyTypedHandler(
                        uiRootCell = uiRootCell,
                        eventHandlerResult = eventHandlerResult,
                        inputStateMachine = inputStateMachine,
                    ),
                )
                adjustedEvent.letIfIs(
                    WindowEvent.ModifiersChanged,
                    ModifiersChangedHandler(
                        kbModifiersState = kbModifiersState,
                        window = window,
                        owner = owner,
                        eventHandlerResult = eventHandlerResult,
                        uiRootCell = uiRootCell,
                    ),
                )
            }
        }
}
