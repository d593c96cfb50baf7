/*
 * Places content of some size in a space by bias. On each axis, a bias from -1 to 1 maps linearly
 * onto the leftover room. In right-to-left layouts the horizontal bias is mirrored.
 */
package androidx.compose.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/** Where content of some size goes in a space. */
fun interface Alignment {
  fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset

  fun interface Horizontal {
    fun align(size: Int, space: Int, layoutDirection: LayoutDirection): Int
  }

  fun interface Vertical {
    fun align(size: Int, space: Int): Int
  }

  companion object {
    val TopStart: Alignment = BiasAlignment(-1f, -1f)
    val Center: Alignment = BiasAlignment(0f, 0f)
    val Top: Vertical = BiasVertical(-1f)
    val CenterVertically: Vertical = BiasVertical(0f)
  }
}

/** -1 is the start/top edge, 0 the center and 1 the end/bottom edge. */
private fun biasOffset(bias: Float, size: Int, space: Int): Int = ((space - size) / 2f * (1 + bias)).roundToInt()

private class BiasAlignment(private val horizontalBias: Float, private val verticalBias: Float) : Alignment {
  override fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset {
    // In right-to-left layouts the bias is negated, so TopStart's -1 puts the content at the right
    // edge.
    val bias = if (layoutDirection == LayoutDirection.Ltr) horizontalBias else -horizontalBias
    // For example, width 20 in a space of 100 with bias 0 gives 80 / 2 * 1 = 40, bias -1 gives 0
    // and bias 1 gives 80.
    return IntOffset(biasOffset(bias, size.width, space.width), biasOffset(verticalBias, size.height, space.height))
  }
}

private class BiasVertical(private val bias: Float) : Alignment.Vertical {
  /**
   * Content larger than the space gets a negative offset, so 120 centered in 100 gives -10.
   */
  override fun align(size: Int, space: Int): Int = biasOffset(bias, size, space)
}
