/*
 * Adds hover tooltips to any content. Modifier.tooltip wraps the content in a TooltipModifier. Its
 * wrap remembers an id, a shown-or-hidden state and the pointer offset, and attaches Enter and
 * Exit handlers to the anchor. Enter records where the pointer came in and marks this tooltip as
 * shown, while Exit clears it. The anchor and a padded popup around the tooltip content go to
 * tooltipModifierContent together with that state. placeTooltip then lays out the tooltip and
 * picks its position next to the anchor.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.DefaultPopupModifier
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.remember
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.OverlayHost
import elnovia.ui.core.PlacementBuilder
import elnovia.ui.core.performLayout
import elnovia.withBindings
import elnovia.ui.withModifier

/** Which tooltip is shown, if any. */
data class TooltipState(val shownTooltipId: ID?)

/** The overlay layer tooltips are shown in. */
object TooltipOverlayHost : OverlayHost

/**
 * Places the tooltip below its anchor, at the hover [position] within the anchor, kept inside the host; where
 * there is no room below, above the anchor.
 */
internal fun PlacementBuilder.placeTooltip(
  anchorBounds: IntRect,
  hostSize: IntSize,
  bindings: Bindings,
  tooltipLayoutBuilder: LayoutBuilder,
  constraints: Constraints,
  tooltipId: ID,
  position: MutableState<DpOffset>,
) {
  // Only the horizontal pointer offset is used; the vertical position goes by the anchor's edges.
  val density = LocalDensity.current
  val pointerX = with(density) { position.value.x.roundToPx() }
  val gap = with(density) { 4.dp.roundToPx() }
  // The tooltip is measured under the anchor's bindings with the constraints it is given.
  val tooltip = withBindings(bindings) { performLayout(tooltipLayoutBuilder, constraints) }
  // The tooltip starts at the pointer's x and is then pulled left so it fits in the host. For
  // example, with a host 800 px wide and a tooltip 200 px wide, an anchor at 700 and a pointer at
  // 50 give 750, which clamps to 600. A tooltip wider than the host ends at 0, because the lower
  // bound is applied last.
  val x = (anchorBounds.left + pointerX).coerceAtMost(hostSize.width - tooltip.width).coerceAtLeast(0)
  val below = anchorBounds.bottom + gap
  // If the tooltip fits below, it goes there. Otherwise it goes above the anchor, clamped at the
  // top. For example, with a host 600 px tall, an anchor from 540 to 580, a 4 px gap and a 40 px
  // tooltip, placing it below would reach 624, so it goes above at 540 − 4 − 40 = 496.
  val y = if (below + tooltip.height <= hostSize.height) below else (anchorBounds.top - gap - tooltip.height).coerceAtLeast(0)
  place(tooltip, IntOffset(x, y))
}

/** Shows [tooltipContent] in a tooltip while the pointer is over the modified content. */
fun Modifier.tooltip(maxWidth: Dp = 400.dp, tooltipContent: ElnoviaContext.() -> Unit): Modifier =
  then(TooltipModifier(maxWidth, tooltipContent))

/** Shows [text] in a tooltip while the pointer is over the modified content. */
fun Modifier.tooltip(text: String): Modifier = tooltip { UiText(text) }

/**
 * Holds the width limit and the content of one tooltip; each wrapped element gets its own id and
 * state from remember.
 */
private class TooltipModifier(
  private val maxWidth: Dp,
  private val tooltipContent: ElnoviaContext.() -> Unit,
) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    val tooltipId = remember { ID() }
    val tooltipState = remember { mutableStateOf(TooltipState(null)) }
    val position = remember { mutableStateOf(DpOffset.Zero) }
    val density = LocalDensity.current
    val hoverModifier = Modifier
      .onPointerEvent(PointerEventType.Enter) { event ->
        val offset = event.changes.firstOrNull()?.position
        // The pointer offset is taken only once, on entry, from the first change, and is converted
        // from pixels to dp. Moving inside the anchor does not move the tooltip.
        if (offset != null) position.value = with(density) { DpOffset(offset.x.toDp(), offset.y.toDp()) }
        tooltipState.value = TooltipState(tooltipId)
      }
      .onPointerEvent(PointerEventType.Exit) { tooltipState.value = TooltipState(null) }
    tooltipModifierContent(
      tooltipId,
      maxWidth,
      tooltipContent = { withModifier(DefaultPopupModifier.padding(horizontal = 8.dp, vertical = 4.dp)) { tooltipContent() } },
      anchorBuilder = { withModifier(hoverModifier) { content() } },
      debugLocation = debugLocation,
      debugName = "tooltip",
      tooltipState = tooltipState,
      position = position,
    )
  }
}
