package androidx.compose.ui.layout

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection

/** A child of a layout, measured once per measure pass. */
interface Measurable {
  /** What the child's modifiers tell the parent (for example its alignment in a row). */
  val parentData: Any?

  fun measure(constraints: Constraints): Placeable
}

/** A measured child; placing it inside [PlacementScope] decides where it goes in the parent. */
abstract class Placeable {
  abstract val width: Int
  abstract val height: Int

  internal abstract fun placeAt(position: IntOffset, zIndex: Float)

  /** Children with a higher [zIndex] are drawn above the others; equal ones in placing order. */
  abstract class PlacementScope {
    fun Placeable.place(x: Int, y: Int, zIndex: Float = 0f) {
      placeAt(IntOffset(x, y), zIndex)
    }
  }
}

interface MeasureResult {
  val width: Int
  val height: Int

  fun placeChildren()
}

interface MeasureScope : Density {
  val layoutDirection: LayoutDirection

  /** A result of [width] x [height] whose children are placed by [placementBlock]. */
  fun layout(
    width: Int,
    height: Int,
    alignmentLines: Map<Any, Int> = emptyMap(),
    placementBlock: Placeable.PlacementScope.() -> Unit,
  ): MeasureResult {
    val w = width
    val h = height
    return object : MeasureResult {
      override val width: Int = w
      override val height: Int = h

      override fun placeChildren() {
        object : Placeable.PlacementScope() {}.placementBlock()
      }
    }
  }
}

fun interface MeasurePolicy {
  fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult
}
