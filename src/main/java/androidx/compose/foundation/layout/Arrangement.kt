package androidx.compose.foundation.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/** How a row spreads its children along its width. */
object Arrangement {
  interface Horizontal {
    /** The space between two neighbouring children. */
    val spacing: Dp get() = 0.dp

    /** Writes the start of each child, of the given [sizes], into [outPositions]. */
    fun Density.arrange(totalSize: Int, sizes: IntArray, layoutDirection: LayoutDirection, outPositions: IntArray)
  }

  /** Children packed at the start. */
  val Start: Horizontal = SpacedBy(0.dp)

  /** Children packed at the start with [space] between neighbours. */
  fun spacedBy(space: Dp): Horizontal = SpacedBy(space)

  private class SpacedBy(override val spacing: Dp) : Horizontal {
    override fun Density.arrange(totalSize: Int, sizes: IntArray, layoutDirection: LayoutDirection, outPositions: IntArray) {
      val gap = spacing.roundToPx()
      var x = 0
      sizes.forEachIndexed { i, size ->
        outPositions[i] = if (layoutDirection == LayoutDirection.Ltr) x else totalSize - x - size
        x += size + gap
      }
    }
  }
}
