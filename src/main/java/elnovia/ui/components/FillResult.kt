package elnovia.ui.components

import androidx.compose.ui.unit.IntRect

private data class FillResult(
  val rect: IntRect,
  val renderedThunks: List<RenderedThunk>,
  /** The topmost item that is fully rendered. If there is no such item, then `bottom`. */
  val topItem: Int,
  /** The first item that not wholly fit into the screen. */
  val bottomItem: Int,
  val totalHeight: Int,
  val renderedHeight: Int,
)
