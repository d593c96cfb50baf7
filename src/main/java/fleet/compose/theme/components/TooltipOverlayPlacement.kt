/*
 * Builds the placements of one tooltip overlay pass. Nothing is placed unless the shared
 * tooltipState names this tooltip's id. When it does, the tooltip content is collected under the
 * captured anchor bindings and transparent focus node, bounded by the host size and maxWidth, and
 * handed to placeTooltip with the anchor bounds and position state.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.withBindings
import elnovia.ui.core.FocusNode
import elnovia.ui.core.OverlayData
import elnovia.ui.core.Placement
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.placement
import elnovia.ui.core.withFocusNode

// Places the tooltip only while it is the one currently shown; otherwise the overlay is empty.
internal fun ElnoviaContext.tooltipOverlayPlacements(
  data: OverlayData,
  tooltipId: ID,
  capturedBindings: Bindings,
  transparentTooltipFocusNode: FocusNode.Transparent,
  maxWidth: Dp,
  tooltipContent: ElnoviaContext.() -> Unit,
  tooltipState: MutableState<TooltipState>,
  position: MutableState<DpOffset>,
): List<Placement> {
  val (anchorBounds, hostSize) = data
  // A tooltip whose id is not the shown one returns an empty list, so its overlay places nothing.
  if (tooltipState.value.shownTooltipId != tooltipId) {
    return emptyList()
  }
  val tooltipLayoutBuilder = withBindings(capturedBindings) {
    remember {
      object : RememberObserver {
        override fun onRemembered() = Unit
        override fun onForgotten() = Unit
        override fun onAbandoned() = Unit
      }
    }
    // The content is built under the transparent focus node, so its focus nodes hang below the
    // anchor's.
    withFocusNode(transparentTooltipFocusNode) {
      collectLayoutBuilder { tooltipContent() }
    }
  }
  // The tooltip may not be wider than the host nor than maxWidth, and not taller than the host.
  val tooltipConstraints = Constraints(
    0,
    hostSize.width.coerceAtMost(with(getCurrent(LocalDensity)) { maxWidth.roundToPx() }),
    0,
    hostSize.height,
  )
  return placement {
    placeTooltip(
      anchorBounds,
      hostSize,
      capturedBindings,
      tooltipLayoutBuilder,
      tooltipConstraints,
      tooltipId,
      position,
    )
  }
}
