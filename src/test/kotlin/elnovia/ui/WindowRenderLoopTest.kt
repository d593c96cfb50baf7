/*
 * End-to-end tests of the render loop with real windows. runUi builds a window manager and its
 * event registry, puts both with the main dispatcher into the context and runs the root under
 * withRenderLoopAndFrameClockSync while the body checks the result. Since painting happens
 * asynchronously, tests poll with until and read pixels from the window's snapshot. The square
 * puts a 40 by 40 box at (20, 30) in a 200 by 150 window, so (40, 50) lies inside it, while (10,
 * 10) and (70, 50) lie outside, where the window shows white.
 */
package elnovia.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.EffectCoroutineContextCompositionLocal
import elnovia.remember
import elnovia.state
import elnovia.ui.loop.RenderLoop
import elnovia.ui.loop.onFrameCompletion
import elnovia.ui.loop.tryToInvalidateCurrentFrame
import elnovia.ui.loop.withRenderLoopAndFrameClockSync
import elnovia.ui.window.Window
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.WindowManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Runs [root] in the real render loop and window layer (needs a display: run under Xvfb). */
private fun runUi(root: ElnoviaContext.() -> Unit, body: suspend (WindowManager, RenderLoop) -> Unit) = runBlocking {
  val registry = EventHandlerRegistry()
  val windowManager = WindowManager(registry)
  withContext(Dispatchers.Main + windowManager + registry) {
    withRenderLoopAndFrameClockSync(root = root) { loop, _ -> body(windowManager, loop) }
  }
}

/**
 * Polls every 10 ms and fails with a timeout after 10 seconds.
 */
private suspend fun until(condition: () -> Boolean) = withTimeout(10_000) {
  while (!condition()) delay(10)
}

/** The colour painted at ([x], [y]) of the only window, or null before it is painted. */
private fun WindowManager.pixel(x: Int, y: Int): Int? = windows.value.singleOrNull()?.snapshot()?.getRGB(x, y)

/** A red square at (20, 30) whose colour is in [color]. */
private fun ElnoviaContext.square(color: StateCell<Color>) =
  Window("test", DpSize(200.dp, 150.dp)) {
    Box(Modifier.padding(start = 20.dp, top = 30.dp).size(40.dp).background(color.read()))
  }

class WindowRenderLoopTest {
  @Test
  fun `a window paints its content`() {
    runUi({ square(state { Color.Red }) }) { windowManager, _ ->
      until { windowManager.pixel(40, 50) == Color.Red.toArgb() }
      assertEquals(Color.White.toArgb(), windowManager.pixel(10, 10))
      assertEquals(Color.White.toArgb(), windowManager.pixel(70, 50))
    }
  }

  @Test
  fun `a state change repaints the window`() {
    lateinit var color: StateCell<Color>
    runUi({ color = state { Color.Red }; square(color) }) { windowManager, _ ->
      until { windowManager.pixel(40, 50) == Color.Red.toArgb() }
      // Writing the state alone must lead to a repaint, with no other trigger.
      color.update { Color.Blue }
      until { windowManager.pixel(40, 50) == Color.Blue.toArgb() }
    }
  }

  @Test
  fun `a frame-completion callback runs once, after the next frame`() {
    val frames = ArrayList<RenderLoop.FrameInfo>()
    lateinit var color: StateCell<Color>
    runUi({
      color = state { Color.Red }
      // remember registers the callback only once, on the first run of the root.
      remember { onFrameCompletion { _, info -> frames += info } }
      square(color)
    }) { windowManager, _ ->
      until { windowManager.pixel(40, 50) == Color.Red.toArgb() }
      assertEquals(1, frames.size)
      assertTrue(frames.single().durationNanos > 0)
      color.update { Color.Blue }
      until { windowManager.pixel(40, 50) == Color.Blue.toArgb() }
      // The repaint after the colour change adds no entry, so the callback ran only once.
      assertEquals(1, frames.size)
    }
  }

  @Test
  fun `a window that leaves the composition closes`() {
    lateinit var shown: StateCell<Boolean>
    runUi({
      shown = state { true }
      if (shown.read()) square(state { Color.Red })
    }) { windowManager, _ ->
      until { windowManager.pixel(40, 50) == Color.Red.toArgb() }
      shown.update { false }
      until { windowManager.windows.value.isEmpty() }
      // Besides the manager's list being empty, no displayable AWT frame with the window's title
      // may remain.
      assertEquals(0, java.awt.Frame.getFrames().count { it.isDisplayable && it.title == "test" })
    }
  }

  @Test
  fun `without a window a state change reconciles and runs the invalidation callbacks`() {
    val reads = ArrayList<Int>()
    var invalidations = 0
    lateinit var counter: StateCell<Int>
    runUi({
      counter = state { 0 }
      reads += counter.read()
      // The callback is registered once. The state change re-runs the root, which records the new
      // read, and the callback is invoked once for it.
      remember { tryToInvalidateCurrentFrame { invalidations++; false } }
    }) { _, _ ->
      assertEquals(listOf(0), reads)
      counter.update { 1 }
      until { reads == listOf(0, 1) }
      assertEquals(1, invalidations)
    }
  }

  @Test
  fun `cancelling the caller while the body runs still stops the loop`() {
    var effects: Job? = null
    runBlocking {
      val registry = EventHandlerRegistry()
      val windowManager = WindowManager(registry)
      val started = CompletableDeferred<Unit>()
      // Launched instead of using runUi so that the caller itself can be cancelled while the body
      // is suspended.
      val caller = launch(Dispatchers.Main + windowManager + registry) {
        // effects captures the Job of the coroutine context that effects run in.
        withRenderLoopAndFrameClockSync(root = { effects = EffectCoroutineContextCompositionLocal.current[Job] }) { _, _ ->
          started.complete(Unit)
          awaitCancellation()
        }
      }
      started.await()
      caller.cancelAndJoin()
    }
    // Checked after runBlocking returns: cancelling the caller must also cancel the effects' Job.
    assertTrue(effects!!.isCancelled)
  }
}
