/*
 * Sends a synthetic pointer event to sync pointer state: the default event when the cursor is
 * visible, or an explicit Exit event when it is hidden.
 */
package elnovia.ui.core

import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.cursorVisible

internal suspend fun syncCursorExit(window: Window, owner: ElnoviaOwner) {
    if (window.cursorVisible) {
        owner.sendSyntheticPointerInputEventIfNecessary()
    } else {
        owner.sendSyntheticPointerInputEventIfNecessary(PointerEventType.Exit)
    }
}
