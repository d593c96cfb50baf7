package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset
import fleet.util.openmap.BoundedOpenMap

internal sealed class DnDRoot {
  data object Idle : DnDRoot()

  data class Drag(
    val data: BoundedOpenMap<DnDRoot, Any>,
    val thumbnailOffset: DpOffset = DpOffset.Zero,
    val transformThumbnailPosition: (DpOffset) -> DpOffset = { it },
    val onFinishOutDroppable: () -> Unit = {},
    val isOutDroppable: Boolean = true,
  ) : DnDRoot()
}
