/*
 * Shows a tooltip attached to anchor content. A transparent focus node is emitted first, then an
 * overlay for TooltipOverlayHost whose placements come from tooltipOverlayPlacements, and last a
 * layout that lays out the anchor and attaches that overlay. The overlay lambda closes over the
 * current bindings and that focus node, so tooltip content built later in the host runs with the
 * anchor's bindings and focus parent.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.Overlay
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitFocus
import elnovia.ui.core.emitLayout
import elnovia.ui.core.layoutEmissionStack

// Emits the anchor layout together with an overlay in the tooltip host that shows the tooltip content.
internal fun ElnoviaContext.tooltipModifierContent(
  tooltipId: ID,
  maxWidth: Dp,
  tooltipContent: ElnoviaContext.() -> Unit,
  anchorBuilder: ElnoviaContext.() -> Unit,
  debugLocation: Any?,
  debugName: String?,
  tooltipState: MutableState<TooltipState>,
  position: MutableState<DpOffset>,
) {
  // Created before the overlay so the overlay lambda can capture it as the focus parent of the
  // tooltip content.
  val transparentTooltipFocusNode = emitFocus { parent ->
    FocusNode.Transparent(parent, debugName, debugLocation)
  }
  // Read now because the overlay lambda runs later, and tooltipOverlayPlacements restores these
  // bindings with withBindings.
  val capturedBindings = bindings
  val tooltipOverlay = Overlay(tooltipId, TooltipOverlayHost) { data ->
    tooltipOverlayPlacements(
      data,
      tooltipId,
      capturedBindings,
      transparentTooltipFocusNode,
      maxWidth,
      tooltipContent,
      tooltipState,
      position,
    )
  }
  val anchorLayoutBuilder = collectLayoutBuilder(anchorBuilder)
  // The anchor's own layout result is returned with only the tooltip overlay added to it.
  val builder = LayoutBuilder(ID.NULL, layoutEmissionStack.child(debugLocation, debugName)) { constraints ->
    anchorLayoutBuilder.layout(this, constraints).withOverlays(listOf(tooltipOverlay))
  }
  emitLayout(builder)
}
