/*
 * Shows a popup menu as a column of text rows. Menu composes one row per MenuItem and stacks the
 * rows with its own measure policy. Each row keeps its own hover flag and is highlighted only
 * while hovered and enabled. A click runs the item's action and then closes the enclosing popup
 * through LocalClosePopup. Disabled rows show dimmed text, get no highlight and ignore clicks.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.scope
import elnovia.ui.components.LocalClosePopup

/** One entry of a [Menu]: its [text], and what a click on it does. */
class MenuItem(val text: String, val enabled: Boolean = true, val onClick: () -> Unit)

/** The [items] one below the other, a click on an item runs it and closes the popup. */
@Composable
fun ElnoviaContext.Menu(items: List<MenuItem>) {
  Layout(
    content = {
      items.forEachIndexed { index, item ->
        scope(index) { MenuItemRow(item) }
      }
    },
    modifier = Modifier.padding(vertical = 4.dp),
    measurePolicy = MeasurePolicy { measurables, constraints ->
      val placeables = measurables.map { it.measure(Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight)) }
      // Rows are measured with a minimum of zero, so each keeps its natural width and narrower
      // rows are not stretched. The menu takes the widest row, but no less than minWidth: rows of
      // 80 and 120 px with minWidth 100 give 120, and an empty list gives minWidth.
      val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceAtLeast(constraints.minWidth)
      layout(width, placeables.sumOf { it.height }.coerceAtLeast(constraints.minHeight)) {
        var y = 0
        // Rows sit flush left, each one starting where the previous one ended, so three 20 px rows
        // land at y 0, 20 and 40 in a 60 px tall menu.
        placeables.forEach {
          it.place(0, y)
          y += it.height
        }
      }
    },
  )
}

private fun ElnoviaContext.MenuItemRow(item: MenuItem) {
  // The flag is set when the pointer enters this row and cleared when it leaves.
  val hovered = remember { mutableStateOf(false) }
  val closePopup = LocalClosePopup.current
  val background = if (hovered.value && item.enabled) theme[ThemeKeys.secondaryButtonBackgroundHovered] else theme[ThemeKeys.popupBackground]
  Box(
    Modifier
      .onPointerEvent(PointerEventType.Enter) { hovered.value = true }
      .onPointerEvent(PointerEventType.Exit) { hovered.value = false }
      .clickable(enabled = item.enabled) {
        // The item's action runs before the popup closes.
        item.onClick()
        closePopup()
      }
      .background(background)
      .padding(horizontal = 8.dp, vertical = 3.dp)
  ) {
    UiText(item.text, color = theme[if (item.enabled) ThemeKeys.textPrimary else ThemeKeys.textDimmed])
  }
}
