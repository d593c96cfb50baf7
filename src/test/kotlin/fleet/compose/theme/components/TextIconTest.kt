/*
 * Renders single widgets with runWidget and polls their output with until. One test lays out two
 * UiText nodes of different length and compares their measured widths. The other paints a tinted
 * Icon, records the pixel positions of its tint, then rotates it through shared state and waits
 * for those positions to change.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ui.core.LayoutRef
import elnovia.ui.core.layoutRef
import fleet.compose.theme.keys.ThemeKeys
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TextIconTest {
  @Test
  fun `UiText measures wider for longer text`() {
    val refs = ArrayList<LayoutRef>()
    runWidget({
      // The size guard keeps recompositions from appending more refs, so refs holds exactly the
      // "ab" layout and then the "abcdefgh" layout.
      for (text in listOf("ab", "abcdefgh")) layoutRef { ref -> if (refs.size < 2) refs += ref; UiText(text) }
    }) {
      // A ref's node stays null until layout has run, so the widths are read only after both nodes
      // exist.
      until { refs.size == 2 && refs.all { it.node != null } }
      val (short, long) = refs.map { it.node!!.width }
      assertTrue(short > 0 && long > short, "widths $short, $long")
    }
  }

  @Test
  fun `an icon paints its palette colour, rotated by its rotation`() {
    val tint = Color(0xFF1060E0)
    lateinit var rotation: MutableState<Float>
    runWidget({
      // Kept in remember so the test body writes the same state the Icon reads.
      rotation = remember { mutableStateOf(0f) }
      Box(Modifier.padding(10.dp)) { Icon(ThemeKeys.sync, DpSize(40.dp, 40.dp), mapOf("icon" to tint), rotation) }
    }) {
      // The 60x60 area covers the 10 dp padding plus the 40 dp icon, and more than 50 tinted
      // pixels means the icon has painted.
      until { pixelsOf(tint, 0, 0, 60, 60).size > 50 }
      val upright = pixelsOf(tint, 0, 0, 60, 60).toSet()
      rotation.value = 90f
      until { pixelsOf(tint, 0, 0, 60, 60).toSet() != upright }
    }
  }
}
