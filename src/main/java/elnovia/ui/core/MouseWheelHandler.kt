/*
 * Makes a hidden cursor visible again when the wheel turns and sends a synthetic pointer event. It
 * never sets a handler result, so that value stays unchanged.
 */
package elnovia.ui.core

import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.cursorVisible

internal class MouseWheelHandler(
    private val window: Window,
    private val owner: ElnoviaOwner,
) : (Event<WindowEvent.MouseWheelTurned>) -> Unit {
    override fun invoke(mouseWheelEvent: Event<WindowEvent.MouseWheelTurned>) {
        if (!window.cursorVisible) {
            window.cursorVisible = true
            owner.sendSyntheticPointerInputEventIfNecessary()
        }
    }
}
