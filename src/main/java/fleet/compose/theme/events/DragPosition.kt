package fleet.compose.theme.events

import androidx.compose.ui.unit.DpOffset

/**
 * A drag position relative to the dragged element's node and to the window.
 */
data class DragPosition(
  val sourceRelative: DpOffset,
  val screenRelative: DpOffset,
)
