/*
 * Reacts to a change in pressed modifier keys by updating the modifier tracker and the Compose
 * state, refreshing pointer input while the cursor is shown, and reporting the new set to the UI
 * root. The event is always marked Handled.
 */
package elnovia.ui.core

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import elnovia.Cell
import elnovia.ui.events.KeyboardModifiers
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.cursorVisible
import elnovia.windowManagement.extensions.state

internal class ModifiersChangedHandler(
    private val kbModifiersState: MutableState<ModifiersState>,
    private val window: Window,
    private val owner: ElnoviaOwner,
    private val eventHandlerResult: Ref.ObjectRef<EventHandlerResult>,
    private val uiRootCell: Cell<UIRoot>,
) : (Event<WindowEvent.ModifiersChanged>) -> Unit {
    override fun invoke(modifiersChangedEvent: Event<WindowEvent.ModifiersChanged>) {
        KeyboardModifiers.consumeModifiersChanged(modifiersChangedEvent)
        // Stored before the synthetic pointer event and reportPressedModifiers run, so both of
        // them come after the new modifiers are in kbModifiersState.
        kbModifiersState.value = modifiersChangedEvent.state

        if (window.cursorVisible) {
            owner.sendSyntheticPointerInputEventIfNecessary()
        }

        reportPressedModifiers(
            uiRootCell = uiRootCell,
            pressedModifiers = kbModifiersState,
        )

        eventHandlerResult.element = EventHandlerResult.Handled
    }
}
