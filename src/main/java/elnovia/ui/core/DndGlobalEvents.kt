package elnovia.ui.core

import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.DnDRoot
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent

/**
 * During a drag the window where it started keeps getting the pointer events. While the pointer is
 * over another window, those events belong to that window: [window] takes them as its own when it
 * is the last entered one, and drops them (null) otherwise. Other events pass unchanged.
 */
internal fun adjustEventForGlobalDnd(
  dndStateCell: StateCell<DnDRoot>,
  event: Event<WindowEvent>,
  window: Window,
  lastEnteredWindowId: Long,
): Event<WindowEvent>? {
  if (dndStateCell.readNonReactive() !is DnDRoot.Drag) return event
  val data = event.data
  if (lastEnteredWindowId == NoWindowId || lastEnteredWindowId == data.windowId) return event
  if (window.windowId != lastEnteredWindowId) {
    return if (data is WindowEvent.CursorMoved || data is WindowEvent.MouseInput) null else event
  }
  return when (data) {
    is WindowEvent.CursorMoved ->
      Event(WindowEvent.CursorMoved, WindowEvent.CursorMoved(lastEnteredWindowId, data.position))
    is WindowEvent.MouseInput ->
      Event(
        WindowEvent.MouseInput,
        WindowEvent.MouseInput(lastEnteredWindowId, data.position, data.button, data.pressed, data.modifiers),
      )
    else -> event
  }
}
