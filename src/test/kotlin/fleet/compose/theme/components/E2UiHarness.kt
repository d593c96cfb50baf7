/*
 * Shared helpers for widget tests in a real 200x150 window. runWidget starts the render loop with
 * the window manager and registry in the coroutine context, waits for the first snapshot and then
 * runs the body. The extension functions send cursor, mouse and key events to the single window
 * and read pixels back from snapshots. Every wait goes through until, which polls every 10 ms for
 * at most 10 seconds.
 */
package fleet.compose.theme.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.loop.withRenderLoopAndFrameClockSync
import elnovia.ui.window.Window
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.dispatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/** Shows [content] in a 200x150 window of the real window layer (run under Xvfb) and runs [body]. */
internal fun runWidget(content: ElnoviaContext.() -> Unit, body: suspend WindowManager.() -> Unit) = runBlocking {
  val registry = EventHandlerRegistry()
  val windowManager = WindowManager(registry)
  withContext(Dispatchers.Main + windowManager + registry) {
    withRenderLoopAndFrameClockSync(root = { Window("test", DpSize(200.dp, 150.dp)) { content() } }) { _, _ ->
      windowManager.until { windows.value.singleOrNull()?.snapshot() != null }
      // The body runs only once the window has drawn, so windowId and pixelsOf have a window to
      // use.
      windowManager.body()
    }
  }
}

/**
 * On timeout, withTimeout throws TimeoutCancellationException, which fails the test.
 */
internal suspend fun WindowManager.until(condition: WindowManager.() -> Boolean) = withTimeout(10_000) {
  while (!condition()) delay(10)
}

/**
 * single() throws unless there is exactly one window.
 */
private val WindowManager.windowId get() = windows.value.single().windowId

internal fun WindowManager.moveTo(x: Float, y: Float) =
  dispatch(Event(WindowEvent.CursorMoved, WindowEvent.CursorMoved(windowId, Offset(x, y))))

internal fun WindowManager.click(x: Float, y: Float) {
  // The cursor moves first, so the press and release land at the cursor's position.
  moveTo(x, y)
  for (pressed in listOf(true, false)) {
    dispatch(Event(WindowEvent.MouseInput, WindowEvent.MouseInput(windowId, Offset(x, y), 1, pressed, ModifiersState.Empty)))
  }
}

internal fun WindowManager.key(keyCode: Int) {
  for (pressed in listOf(true, false)) {
    dispatch(Event(WindowEvent.KeyboardInput, WindowEvent.KeyboardInput(windowId, keyCode, pressed, ModifiersState.Empty)))
  }
}

/** The window pixels of [color] inside ([x0], [y0])-([x1], [y1]), ends excluded. */
internal fun WindowManager.pixelsOf(color: Color, x0: Int = 0, y0: Int = 0, x1: Int = 200, y1: Int = 150): List<Pair<Int, Int>> {
  // Before the first snapshot there are no pixels to match, so the result is empty.
  val image = windows.value.single().snapshot() ?: return emptyList()
  val argb = color.toArgb()
  // The result lists pixels in row-major order as (x, y) pairs; the default bounds cover the whole
  // window.
  return (y0 until y1).flatMap { y -> (x0 until x1).filter { x -> image.getRGB(x, y) == argb }.map { x -> x to y } }
}
