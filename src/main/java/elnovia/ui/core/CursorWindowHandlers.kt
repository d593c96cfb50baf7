package elnovia.ui.core

import androidx.compose.runtime.MutableState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent

/** The value of the last-entered-window state while the pointer is in no window. */
const val NoWindowId: Long = -1L

/** Records the window the pointer entered last. */
internal class CursorEnteredHandler(
  private val lastEnteredWindowIdState: MutableState<Long>,
) : (Event<WindowEvent.CursorEnteredWindow>) -> Unit {
  override fun invoke(event: Event<WindowEvent.CursorEnteredWindow>) {
    lastEnteredWindowIdState.value = event.data.windowId
  }
}

/** Clears the last entered window when the pointer leaves it. */
internal class CursorLeftHandler(
  private val lastEnteredWindowIdState: MutableState<Long>,
) : (Event<WindowEvent.CursorLeftWindow>) -> Unit {
  override fun invoke(event: Event<WindowEvent.CursorLeftWindow>) {
    if (lastEnteredWindowIdState.value == event.data.windowId) {
      lastEnteredWindowIdState.value = NoWindowId
    }
  }
}
