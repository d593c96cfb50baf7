/*
 * Drives the theme's checkbox, tri-state checkbox, switch, spinner, link and tooltip through
 * runWidget with synthetic clicks, pointer moves and keys. Results are checked through state cells
 * and through pixels of exact colours. The widget colours are looked up from the theme defaults
 * inside composition, so the tests search for the same colours the widgets paint.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.text.Link
import fleet.compose.theme.InteractionState
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.components.checkbox.CheckboxDefaults
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.compose.theme.theme
import java.awt.event.KeyEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WidgetsTest {
  /**
   * Every colour lookup uses this one interaction value, so the expected colours are those of a
   * widget that is not being interacted with.
   */
  private val idle = InteractionState.Idle(false)

  @Test
  fun `a click checks a checkbox and recolours its box, Space unchecks it`() {
    lateinit var checked: StateCell<Boolean>
    val boxColors = HashMap<Boolean, Color>()
    runWidget({
      checked = state { false }
      val colors = CheckboxDefaults.colors(theme)
      for (c in listOf(true, false)) boxColors[c] = colors.boxColor(if (c) CheckboxState.Checked else CheckboxState.Unchecked, idle)
      Box(Modifier.padding(10.dp)) { Checkbox(checked.read(), { v -> checked.update { v } }) }
    }) {
      // Pixel checks can only tell the two states apart if their box colours differ.
      assertNotEquals(boxColors[true], boxColors[false])
      // The box is the 14 px square at (11, 11); its inside shows the box colour.
      until { pixelsOf(boxColors[false]!!, 13, 13, 24, 24).isNotEmpty() }
      assertTrue(pixelsOf(boxColors[true]!!, 13, 13, 24, 24).isEmpty())
      click(18f, 18f)
      // Moving the pointer off the checkbox lets its colour return to the idle colour looked up
      // above.
      moveTo(150f, 140f)
      // readNonReactive reads the cell from the test body, outside composition.
      until { checked.readNonReactive() && pixelsOf(boxColors[true]!!, 13, 13, 24, 24).isNotEmpty() }
      // The click focused it, so Space toggles it back.
      key(KeyEvent.VK_SPACE)
      until { !checked.readNonReactive() }
    }
  }

  @Test
  fun `a partial checkbox shows a flat mark, a checked one a tall one`() {
    // Each case gets a fresh runWidget; Partial is expected flat and Checked is expected tall.
    for ((state, flat) in listOf(CheckboxState.Partial to true, CheckboxState.Checked to false)) {
      var iconColor = Color.Unspecified
      runWidget({
        iconColor = CheckboxDefaults.colors(theme).iconColor(state, idle)
        Box(Modifier.padding(10.dp)) { TriStateCheckbox(state, onClick = {}) }
      }) {
        until { pixelsOf(iconColor, 12, 12, 25, 25).size > 5 }
        val rows = pixelsOf(iconColor, 12, 12, 25, 25).map { it.second }
        // The rows are the y values of mark-coloured pixels, and a span of 4 or less counts as
        // flat; for example, a mark on rows 17 to 19 spans 2.
        assertEquals(flat, rows.max() - rows.min() <= 4, "$state mark rows $rows")
      }
    }
  }

  @Test
  fun `a switch moves its thumb to the right when switched on`() {
    lateinit var on: StateCell<Boolean>
    val thumb = HashMap<Boolean, Color>()
    runWidget({
      on = state { false }
      val colors = SwitchDefaults.colors(theme)
      for (c in listOf(true, false)) thumb[c] = colors.thumbColor(c, idle)
      Box(Modifier.padding(10.dp)) { Switch(on.read(), { v -> on.update { v } }) }
    }) {
      // The track is 28x16 at (10, 10); its middle rows cross the thumb.
      fun thumbX(c: Boolean) = pixelsOf(thumb[c]!!, 12, 16, 37, 21).map { it.first }.average()
      until { pixelsOf(thumb[false]!!, 12, 16, 37, 21).isNotEmpty() }
      val before = thumbX(false)
      click(24f, 18f)
      moveTo(150f, 140f)
      // The mean x must grow by more than 6 px, for example from 17 to 30.
      until { on.readNonReactive() && pixelsOf(thumb[true]!!, 12, 16, 37, 21).isNotEmpty() && thumbX(true) > before + 6 }
    }
  }

  @Test
  fun `a spinner's rotation advances between frames`() {
    var rotation: State<Float>? = null
    // Spinner hands its rotation State to the lambda, which captures it for polling.
    runWidget({ Spinner(Modifier.size(16.dp)) { r -> rotation = r } }) {
      until { rotation != null }
      val first = rotation!!.value
      // Passes once the value changes with no input, so the animation is running.
      until { rotation!!.value != first }
    }
  }

  @Test
  fun `a click on a link runs its handler`() {
    var clicks = 0
    runWidget({ Box(Modifier.padding(10.dp)) { Link("Open the link", onClick = { clicks++ }) } }) {
      // Fewer than 1000 white pixels in the 50x20 area means the link text has painted over part
      // of it.
      until { pixelsOf(Color.White, 10, 10, 60, 30).size < 50 * 20 }
      click(30f, 18f)
      until { clicks == 1 }
    }
  }

  @Test
  fun `a tooltip appears on hover`() {
    runWidget({
      Box(Modifier.fillMaxSize()) { Box(Modifier.padding(10.dp).tooltip("Tip").size(40.dp).background(Color.Red)) }
    }) {
      // Counts white pixels below the red box, which ends at y 50, where the tooltip is expected
      // to appear.
      val area = { pixelsOf(Color.White, 0, 52, 120, 90).size }
      until { pixelsOf(Color.Red).isNotEmpty() }
      val emptyBelow = area()
      // Moved again while waiting, in case the first move came before the anchor was hit-testable.
      until { moveTo(30f, 30f); area() < emptyBelow }
    }
  }
}
