package elnovia.ui.core

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext
import elnovia.ID

/** A layer that overlays are shown in (for example the tooltip layer). */
interface OverlayHost

/**
 * Content shown above everything else, positioned relative to its anchor: the node of the thunk it
 * was attached to with [LayoutThunk.withOverlays]. [placements] runs each time the anchor is realized.
 */
class Overlay(
  val id: ID,
  val host: OverlayHost,
  val placements: ElnoviaContext.(OverlayData) -> List<Placement>,
)

/** The anchor's bounds and the host's size, both in the host's coordinates. */
data class OverlayData(val anchorBounds: IntRect, val hostSize: IntSize)

/** A measured overlay part and its top-left corner in the host. */
class Placement(val thunk: LayoutThunk, val offset: IntOffset)

/** Collects [Placement]s; measure with [performLayout] and then [place] the thunk. */
class PlacementBuilder internal constructor(ctx: ElnoviaContext) : ElnoviaContext by ctx {
  internal val placements = ArrayList<Placement>()

  fun place(thunk: LayoutThunk, offset: IntOffset) {
    placements.add(Placement(thunk, offset))
  }
}

fun ElnoviaContext.placement(block: PlacementBuilder.() -> Unit): List<Placement> =
  PlacementBuilder(this).apply(block).placements

internal class PendingOverlay(val anchor: LayoutNode, val overlay: Overlay)

/** The overlays registered by the realization running on this thread, or null outside one. */
internal val pendingOverlays = ThreadLocal<ArrayList<PendingOverlay>?>()

internal fun registerOverlays(anchor: LayoutNode, overlays: List<Overlay>) {
  val pending = pendingOverlays.get() ?: return
  overlays.forEach { pending.add(PendingOverlay(anchor, it)) }
}

/**
 * Places the [pending] overlays on [host] (the root of a realization, showing an area of [hostSize] from
 * its origin) as its last children, so that they draw on top. Overlays inside overlay content are placed
 * the same way.
 */
internal fun ElnoviaContext.hostOverlays(host: LayoutNode, hostSize: IntSize, pending: ArrayList<PendingOverlay>) {
  var i = 0
  while (i < pending.size) {
    val (anchor, overlay) = pending[i++].let { it.anchor to it.overlay }
    val anchorBounds = IntRect(anchor.offsetIn(host), IntSize(anchor.width, anchor.height))
    for (placement in overlay.placements(this, OverlayData(anchorBounds, hostSize))) {
      val node = placement.thunk.realize(this, IntRect(IntOffset(-placement.offset.x, -placement.offset.y), hostSize)).node
      node.place(placement.offset)
      host.addChild(node)
    }
  }
}

private fun LayoutNode.offsetIn(ancestor: LayoutNode): IntOffset {
  var result = IntOffset.Zero
  var node: LayoutNode? = this
  while (node != null && node !== ancestor) {
    result += node.position
    node = node.parent
  }
  return result
}
