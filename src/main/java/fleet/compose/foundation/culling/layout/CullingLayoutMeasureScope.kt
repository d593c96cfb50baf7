package fleet.compose.foundation.culling.layout

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext

/** The measure scope of [CullingLayout]: its result is built with the [layout] taking a placement block. */
interface CullingLayoutMeasureScope : MeasureScope {
  /**
   * A result of [width] x [height] whose children are emitted by [placeChildrenBlock] when the layout
   * is realized, with the visible bounds, so it can leave out what is not visible.
   */
  fun layout(width: Int, height: Int, placeChildrenBlock: ElnoviaContext.(visibleBounds: IntRect) -> Unit): MeasureResult =
    CullingLayoutMeasureResult(width, height, placeChildrenBlock)
}

class CullingLayoutMeasureResult(
  override val width: Int,
  override val height: Int,
  val placeChildrenBlock: ElnoviaContext.(visibleBounds: IntRect) -> Unit,
) : MeasureResult {
  /** Children are placed by [placeChildrenBlock] at realization. */
  override fun placeChildren() {}
}
