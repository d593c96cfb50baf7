package elnovia.windowManagement.extensions

import androidx.compose.ui.unit.IntSize
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.first
import org.jetbrains.skia.Canvas

val CoroutineContext.windowManager: WindowManager
  get() = this[WindowManager] ?: error("no WindowManager in the coroutine context")

var Window.cursorVisible: Boolean
  get() = isCursorVisible
  set(value) {
    isCursorVisible = value
  }

/** The window's content size in logical pixels. */
fun getContentSize(window: Window): IntSize = window.logicalSize

/** Draws the window's content with [drawer] and shows it. */
fun Window.paint(drawer: (Canvas) -> Unit) {
  draw(drawer)
}

/** Asks for one RedrawRequested event; several requests before it is sent give one event. */
fun Window.requestRedraw() {
  scheduleRedraw()
}

fun WindowManager.window(windowId: Long): Window? = findWindow(windowId)

fun WindowManager.invokeLater(block: () -> Unit) {
  post(block)
}

/** Like [invokeLater]; the task is never dropped (the AWT event queue accepts every task). */
fun WindowManager.invokeLaterAssert(block: () -> Unit) {
  post(block)
}

val WindowManager.isDispatchThread: Boolean
  get() = isEventThread

/** Opens [url] in the desktop's browser; throws where the desktop cannot browse. */
fun WindowManager.openUrl(url: String) {
  browse(url)
}

/** Sends [event] through the same path as the window's own input: the handlers in order, then EventsCleared. */
fun WindowManager.dispatch(event: Event<*>) {
  dispatchEvent(event)
}

/** Suspends until no window is open. */
suspend fun WindowManager.awaitLastWindowClosed() {
  windows.first { it.isEmpty() }
}
