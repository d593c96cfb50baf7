/*
 * Tests button components in a real 400x240 window. It finds the realized buttons in the layout
 * tree, sends mouse events at their centres and checks callbacks, state and pixel colours. uiTest
 * wraps the content in decorateLayoutNode so that Ui.content receives its layout node. Ui walks up
 * from that node to the root and through the whole tree to find nodes whose testData holds
 * ButtonTestKeys.appeared. Every wait polls for at most 5 seconds, and an open menu is detected as
 * an extra child of the root.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.decorateLayoutNode
import elnovia.ui.loop.withRenderLoopAndFrameClock
import elnovia.ui.text.DropdownLink
import elnovia.ui.window.Window
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.dispatch
import fleet.compose.theme.Analytics
import fleet.compose.theme.keys.ThemeKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ButtonsTest {
  /** Drives one window through window events; runs on the dispatch thread. */
  private class Ui(val wm: WindowManager) {
    /**
     * Null until the decoration callback runs; until waits for it before checking anything.
     */
    var content: LayoutNode? = null
    val windowId get() = wm.windows.value.single().windowId

    /**
     * Follows parent links to the topmost node.
     */
    val root: LayoutNode get() = generateSequence(content!!) { it.parent }.last()

    /**
     * Depth-first, each node before its children, which gives tree order.
     */
    fun nodes(n: LayoutNode = root): Sequence<LayoutNode> = sequenceOf(n) + n.children.asSequence().flatMap { nodes(it) }

    /** The realized buttons, in tree order. */
    fun buttons(): List<IntRect> = nodes().filter { ButtonTestKeys.appeared in it.testData }.map { it.boundsInWindow() }.toList()

    suspend fun until(what: String, check: () -> Boolean) {
      try {
        withTimeout(5_000) { while (content == null || !check()) delay(20) }
      } catch (e: TimeoutCancellationException) {
        // A timeout becomes an AssertionError naming the awaited condition, so the failure is
        // reported as a test failure.
        throw AssertionError("timed out waiting for: $what", e)
      }
    }

    fun send(e: WindowEvent) = wm.dispatch(Event(WindowEvent, e))

    suspend fun click(r: IntRect) {
      val p = Offset(r.center.x.toFloat(), r.center.y.toFloat())
      send(WindowEvent.CursorMoved(windowId, p))
      send(WindowEvent.MouseInput(windowId, p, 1, true, ModifiersState.Empty))
      send(WindowEvent.MouseInput(windowId, p, 1, false, ModifiersState.Empty))
      // The pause lets the UI handle the click before the caller asserts.
      delay(50)
    }

    /**
     * Null before the window's first snapshot.
     */
    fun pixel(x: Int, y: Int): Int? = wm.windows.value.single().snapshot()?.getRGB(x, y)
  }

  private fun uiTest(content: ElnoviaContext.() -> Unit, body: suspend Ui.() -> Unit) {
    val registry = EventHandlerRegistry()
    val ui = Ui(WindowManager(registry))
    runBlocking {
      withContext(Dispatchers.Main + ui.wm + registry) {
        withRenderLoopAndFrameClock(root = {
          Window("buttons", DpSize(400.dp, 240.dp)) { Box { decorateLayoutNode(content) { ui.content = it } } }
        }) { ui.body() }
      }
    }
  }

  @Test
  fun `a click runs onClick once and not when the button is disabled`() {
    var clicks = 0
    val enabled = mutableStateOf(true)
    uiTest({ Button(text = "Press", enabled = enabled.value, onClick = { clicks++ }) }) {
      until("button shown") { buttons().size == 1 }
      click(buttons()[0])
      click(buttons()[0])
      // Two full clicks, two runs.
      assertEquals(2, clicks)
      // Only a press released over the button clicks it, also after leaving and coming back.
      val inside = Offset(buttons()[0].center.x.toFloat(), buttons()[0].center.y.toFloat())
      // The first press is released outside, so it does not click; the second leaves, comes back
      // and is released over the button, so it does; the count goes from 2 to 3.
      for (path in listOf(listOf(inside, Offset(300f, 200f)), listOf(inside, Offset(300f, 200f), inside))) {
        send(WindowEvent.CursorMoved(windowId, inside))
        send(WindowEvent.MouseInput(windowId, inside, 1, true, ModifiersState.Empty))
        for (p in path.drop(1)) send(WindowEvent.CursorMoved(windowId, p))
        send(WindowEvent.MouseInput(windowId, path.last(), 1, false, ModifiersState.Empty))
      }
      assertEquals(3, clicks)
      enabled.value = false
      // The pause gives the disabled state time to take effect before the click.
      delay(100)
      click(buttons()[0])
      assertEquals(3, clicks)
    }
  }

  @Test
  fun `a toggle button changes its state and colours`() {
    val selected = mutableStateOf(false)
    uiTest({ ToggleButton(text = "Toggle", selected = selected.value, onClick = { selected.value = !selected.value }) }) {
      until("button shown") { buttons().size == 1 }
      val b = buttons()[0]
      // The sample point is 8 pixels in from the left edge, on the background rather than on the
      // label.
      val x = b.left + 8
      val off = ThemeKeys.ToggleButtonOffBackgroundDefault.default.toArgb()
      val on = ThemeKeys.ToggleButtonOnBackgroundDefault.default.toArgb()
      until("off colour") { pixel(x, b.center.y) == off }
      click(b)
      // The cursor leaves the window before the colour is sampled.
      send(WindowEvent.CursorLeftWindow(windowId))
      assertEquals(true, selected.value)
      until("on colour") { pixel(x, b.center.y) == on }
      click(b)
      send(WindowEvent.CursorLeftWindow(windowId))
      assertEquals(false, selected.value)
      until("off colour again") { pixel(x, b.center.y) == off }
    }
  }

  @Test
  fun `a click on a dropdown link's chevron opens its menu, and none when it is disabled`() {
    var itemRuns = 0
    val enabled = mutableStateOf(false)
    uiTest({ DropdownLink("Pick one", listOf(MenuItem("First") { itemRuns++ }), enabled = enabled.value) }) {
      until("link shown") { buttons().size == 1 }
      val link = buttons()[0]
      // A one-pixel-high rect whose centre lies between 12 and 8 pixels left of the link's right
      // edge, where the chevron is clicked.
      val chevron = IntRect(link.right - 12, link.center.y, link.right - 8, link.center.y + 1)
      val childrenBefore = root.children.size
      click(chevron)
      delay(100)
      // A disabled link adds no child to the root, so no menu opens.
      assertEquals(childrenBefore, root.children.size)
      enabled.value = true
      delay(100)
      click(chevron)
      until("menu open") { root.children.size > childrenBefore }
      // The newest root child is the menu; its centre lands on its only item.
      click(root.children.last().boundsInWindow())
      assertEquals(1, itemRuns)
    }
  }

  @Test
  fun `a split button's chevron opens its menu and an item runs its action`() {
    var mainClicks = 0
    var itemRuns = 0
    uiTest({
      SplitButton(
        "Run", true, Analytics.Metadata(Analytics.ComponentType.Button, null),
        listOf(MenuItem("Run all") { itemRuns++ }), SecondarySplitButtonStyle(), rememberPopupExclusivityGroupId(),
        onClick = { mainClicks++ },
      )
    }) {
      until("both halves shown") { buttons().size == 2 }
      // the halves by position: a focused half is drawn last
      click(buttons().minBy { it.left })
      // The leftmost half is the main button; its onClick runs once.
      assertEquals(1, mainClicks)
      val childrenBefore = root.children.size
      click(buttons().maxBy { it.left })
      until("menu open") { root.children.size > childrenBefore }
      click(root.children.last().boundsInWindow())
      assertEquals(1, itemRuns)
      // Picking a menu item does not run the main onClick.
      assertEquals(1, mainClicks)
      // The menu closes after its item runs.
      until("menu closed") { root.children.size == childrenBefore }
    }
  }
}
