/*
 * Drives a real window through the window layer's event dispatch and checks how clicks, keys,
 * focus traversal and drag and drop reach Compose modifiers. runUi puts the event handler registry
 * and the window manager into the coroutine context on the main dispatcher and starts the render
 * loop with a 300x100 window. Once the window has produced a snapshot, it runs the test body. The
 * helper extensions build CursorMoved, MouseInput and KeyboardInput events for the single window.
 * Both click and key send a press followed by a release. Assertions read callback counters, focus
 * logs or snapshot pixels.
 */
package elnovia.ui.events

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.dndDraggable
import elnovia.ui.components.dndDroppable
import elnovia.ui.loop.withRenderLoopAndFrameClockSync
import elnovia.ui.window.Window
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.dispatch
import fleet.compose.foundation.contextActions
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.BoundedOpenMapImpl
import fleet.util.openmap.Key
import java.awt.event.KeyEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** Shows [content] in a window of the real window layer (run under Xvfb); [body] sends it events. */
private fun runUi(content: ElnoviaContext.() -> Unit, body: suspend WindowManager.() -> Unit) = runBlocking {
  val registry = EventHandlerRegistry()
  val windowManager = WindowManager(registry)
  // The window manager and registry go into the context so the render loop and Window can find
  // them.
  withContext(Dispatchers.Main + windowManager + registry) {
    withRenderLoopAndFrameClockSync(root = { Window("input", DpSize(300.dp, 100.dp)) { content() } }) { _, _ ->
      withTimeout(10_000) { while (windowManager.windows.value.singleOrNull()?.snapshot() == null) delay(10) }
      // The body starts only after the first snapshot, so the window exists and has drawn before
      // any event is sent; windowId would throw while there is no window.
      windowManager.body()
    }
  }
}

/**
 * single() throws unless there is exactly one window.
 */
private val WindowManager.windowId get() = windows.value.single().windowId

private fun WindowManager.move(x: Float, y: Float) =
  dispatch(Event(WindowEvent.CursorMoved, WindowEvent.CursorMoved(windowId, Offset(x, y))))

private fun WindowManager.button(x: Float, y: Float, pressed: Boolean) =
  dispatch(Event(WindowEvent.MouseInput, WindowEvent.MouseInput(windowId, Offset(x, y), 1, pressed, ModifiersState.Empty)))

/**
 * The cursor moves before the press, so the press is delivered where the cursor already is.
 */
private fun WindowManager.click(x: Float, y: Float) {
  move(x, y)
  button(x, y, true)
  button(x, y, false)
}

private fun WindowManager.key(keyCode: Int, modifiers: ModifiersState = ModifiersState.Empty) {
  for (pressed in listOf(true, false)) {
    dispatch(Event(WindowEvent.KeyboardInput, WindowEvent.KeyboardInput(windowId, keyCode, pressed, modifiers)))
  }
}

/** Three 40x40 boxes side by side at x 0, 50 and 100. */
private fun ElnoviaContext.threeBoxes(modifier: (Int) -> Modifier) = Row {
  // Each 40 box is followed by a 10 spacer, which places the boxes at x 0, 50 and 100.
  for (i in 0 until 3) {
    Box(modifier(i).size(40.dp))
    Spacer(Modifier.size(10.dp))
  }
}

class InputTest {
  @Test
  fun `a click on a clickable box runs its handler and a click beside it does not`() {
    var clicks = 0
    // The empty box on top of it has nothing to deliver to, so it does not hide the clickable one.
    runUi({ Box { Box(Modifier.clickable { clicks++ }.size(40.dp)); Box(Modifier.size(60.dp)) } }) {
      // (20, 20) lies in the clickable 40 box and in the 60 box drawn over it; the handler must
      // still run once.
      click(20f, 20f)
      assertEquals(1, clicks)
      // x 80 is beyond both the 40 and the 60 box, so nothing is hit.
      click(80f, 20f)
      assertEquals(1, clicks)
    }
  }

  @Test
  fun `Enter on a focused target runs its action and a disabled one does not`() {
    val ran = ArrayList<Int>()
    // Action 1 is disabled; each action stops propagation after recording its index.
    fun action(i: Int) = Action(ActionId("a$i"), ActionPresentation("A$i", isEnabled = i != 1), setOf(CommonTrigger.Confirm)) {
      ran += i
      Propagate.STOP
    }
    runUi({ threeBoxes { i -> Modifier.focusTarget().contextActions(action(i)) } }) {
      // The test relies on a click focusing the box under it; Enter then runs box 0's action.
      click(20f, 20f)
      key(KeyEvent.VK_ENTER)
      assertEquals(listOf(0), ran)
      // x 70 falls in box 1, which spans 50..90 and whose action is disabled.
      click(70f, 20f)
      key(KeyEvent.VK_ENTER)
      assertEquals(listOf(0), ran)
    }
  }

  @Test
  fun `Tab moves focus and fires the listeners innermost first`() {
    val log = ArrayList<String>()
    val requester = FocusRequester()
    runUi({
      Box(Modifier.onFocusChanged { log += "group ${it.hasFocus}" }.focusGroup()) {
        // Only box 2 gets the shared requester; the other boxes each get their own.
        threeBoxes { i -> Modifier.focusRequester(requester.takeIf { i == 2 } ?: FocusRequester())
          .onFocusChanged { log += "$i ${it.isFocused}" }.focusTarget() }
      }
    }) {
      key(KeyEvent.VK_TAB)
      // The first Tab focuses box 0, and the box's listener logs before the group's.
      assertEquals(listOf("0 true", "group true"), log)
      key(KeyEvent.VK_TAB)
      // The group keeps focus, so only the boxes log.
      assertEquals(listOf("0 true", "group true", "0 false", "1 true"), log)
      key(KeyEvent.VK_TAB, ModifiersState(shift = true))
      // Shift-Tab moves focus back from box 1 to box 0.
      assertEquals(listOf("1 false", "0 true"), log.takeLast(2))
      requester.requestFocus()
      // A programmatic request jumps straight from box 0 to box 2.
      assertEquals(listOf("0 false", "2 true"), log.takeLast(2))
    }
  }

  @Test
  fun `a drag delivers its data to the droppable under the release, and nowhere else`() {
    // The droppable accepts only data stored under this key.
    val key = Key<String, DnDRoot>("text")
    val data: BoundedOpenMap<DnDRoot, Any?> = BoundedOpenMapImpl(mapOf(key to "hello"))
    var dropped: BoundedOpenMap<DnDRoot, Any?>? = null
    var reverted = 0
    var runs = 0
    runUi({
      // runs counts every composition of the content.
      runs++
      Row {
        dndDraggable(data, revert = { reverted++ }) { Box(Modifier.size(40.dp)) }
        Spacer(Modifier.size(60.dp))
        dndDroppable(onLeave = {}, onDrop = { _, d -> dropped = d }, accepts = key) { Box(Modifier.size(40.dp)) }
      }
    }) {
      // The droppable's callbacks are new on each run; keeping the newest asks for no re-run.
      delay(200)
      // runs is read after 200 ms and again 300 ms later; any increase means the content
      // recomposes while idle.
      val idleRuns = runs
      delay(300)
      assertEquals(idleRuns, runs)
      // The droppable sits at x 100..140, after the 40 draggable and the 60 spacer, so x 120
      // samples its middle.
      val white = java.awt.Color.WHITE.rgb
      fun pixel(x: Int) = windows.value.single().snapshot()!!.getRGB(x, 20)
      suspend fun drag(toX: Float, whileOver: suspend () -> Unit = {}) {
        move(20f, 20f)
        button(20f, 20f, true)
        // Passing through x 30 and 60 starts the drag before it reaches the target.
        for (x in listOf(30f, 60f, toX)) move(x, 20f)
        whileOver()
        button(toX, 20f, false)
      }
      // x 80 is in the spacer, so the release reaches no droppable and the drag is reverted.
      drag(toX = 80f)
      assertNull(dropped)
      assertEquals(1, reverted)
      // The droppable highlights while a drag it accepts is over it, and stops after the drop.
      drag(toX = 120f) { withTimeout(5_000) { while (pixel(120) == white) delay(10) } }
      // The drag to x 120 waits until the droppable shows its highlight, then releases; the same
      // map instance must arrive.
      assertSame(data, dropped)
      withTimeout(5_000) { while (pixel(120) != white) delay(10) }
      // A successful drop leaves the revert count unchanged.
      assertEquals(1, reverted)
    }
  }
}
