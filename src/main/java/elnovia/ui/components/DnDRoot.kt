/*
 * Models drag-and-drop as idle or an active drag that holds its data, thumbnail placement and
 * callbacks for dropping outside or reverting.
 */
package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset
import fleet.util.openmap.BoundedOpenMap

sealed class DnDRoot {
  data object Idle : DnDRoot()

  data class Drag(
    val data: BoundedOpenMap<DnDRoot, Any>,
    val thumbnailOffset: DpOffset = DpOffset.Zero,
    val transformThumbnailPosition: (DpOffset) -> DpOffset = { it },
    val onFinishOutDroppable: () -> Unit = {},
    val isOutside: Boolean = true,
    val revert: () -> Unit = {},
  ) : DnDRoot()
}

/**
 * Scales both axes, so (2.dp, 3.dp) * 2 gives (4.dp, 6.dp).
 */
internal operator fun DpOffset.times(factor: Int): DpOffset = DpOffset(x * factor, y * factor)
