package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.isSpecified
import kotlin.math.roundToInt

/** The content gets exactly [width] x [height], as far as the incoming constraints allow. */
fun Modifier.size(width: Dp, height: Dp): Modifier = sizeIn(width, height, width, height)

fun Modifier.size(size: Dp): Modifier = size(size, size)

fun Modifier.size(size: DpSize): Modifier = size(size.width, size.height)

fun Modifier.width(width: Dp): Modifier = sizeIn(minWidth = width, maxWidth = width)

fun Modifier.height(height: Dp): Modifier = sizeIn(minHeight = height, maxHeight = height)

/** Narrows the incoming constraints to the given bounds; unspecified bounds keep the incoming ones. */
fun Modifier.sizeIn(
  minWidth: Dp = Dp.Unspecified,
  minHeight: Dp = Dp.Unspecified,
  maxWidth: Dp = Dp.Unspecified,
  maxHeight: Dp = Dp.Unspecified,
): Modifier = this then constraintsModifier("sizeIn") { c ->
  fun Dp.px(orElse: Int, min: Int, max: Int): Int = if (isSpecified) roundToPx().coerceIn(min, max) else orElse
  val maxW = maxWidth.px(c.maxWidth, c.minWidth, c.maxWidth)
  val maxH = maxHeight.px(c.maxHeight, c.minHeight, c.maxHeight)
  Constraints(
    minWidth.px(c.minWidth, c.minWidth, maxW),
    maxW,
    minHeight.px(c.minHeight, c.minHeight, maxH),
    maxH,
  )
}

/** The content is [fraction] of the incoming maximum width, when that is bounded. */
fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = this then constraintsModifier("fillMaxWidth") { c ->
  if (!c.hasBoundedWidth) c else {
    val w = (c.maxWidth * fraction).roundToInt().coerceIn(c.minWidth, c.maxWidth)
    c.copy(minWidth = w, maxWidth = w)
  }
}

fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = this then constraintsModifier("fillMaxHeight") { c ->
  if (!c.hasBoundedHeight) c else {
    val h = (c.maxHeight * fraction).roundToInt().coerceIn(c.minHeight, c.maxHeight)
    c.copy(minHeight = h, maxHeight = h)
  }
}

fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = fillMaxWidth(fraction).fillMaxHeight(fraction)
