package androidx.compose.foundation.shape

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** The radius of one corner, in pixels, for a shape of some size. */
internal fun interface CornerSize {
  fun toPx(shapeSize: Size, density: Density): Float
}

private fun cornerOf(size: Dp) = CornerSize { _, density -> with(density) { size.toPx() } }

/** A rectangle with rounded corners; radii larger than half the shorter side are cut to it. */
class RoundedCornerShape internal constructor(
  private val topStart: CornerSize,
  private val topEnd: CornerSize,
  private val bottomEnd: CornerSize,
  private val bottomStart: CornerSize,
) : Shape {
  override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
    val max = size.minDimension / 2
    fun CornerSize.radius() = CornerRadius(toPx(size, density).coerceIn(0f, max))
    val ltr = layoutDirection == LayoutDirection.Ltr
    val start = topStart.radius() to bottomStart.radius()
    val end = topEnd.radius() to bottomEnd.radius()
    val (left, right) = if (ltr) start to end else end to start
    return Outline.Rounded(
      RoundRect(
        left = 0f,
        top = 0f,
        right = size.width,
        bottom = size.height,
        topLeftCornerRadius = left.first,
        topRightCornerRadius = right.first,
        bottomRightCornerRadius = right.second,
        bottomLeftCornerRadius = left.second,
      )
    )
  }
}

fun RoundedCornerShape(size: Dp): RoundedCornerShape = cornerOf(size).let { RoundedCornerShape(it, it, it, it) }

/** Corners of [percent] % of the shorter side. */
fun RoundedCornerShape(percent: Int): RoundedCornerShape =
  CornerSize { shapeSize, _ -> shapeSize.minDimension * percent / 100f }.let { RoundedCornerShape(it, it, it, it) }

fun RoundedCornerShape(topStart: Dp, topEnd: Dp, bottomEnd: Dp, bottomStart: Dp): RoundedCornerShape =
  RoundedCornerShape(cornerOf(topStart), cornerOf(topEnd), cornerOf(bottomEnd), cornerOf(bottomStart))

/** A circle (or a pill, for a non-square size). */
val CircleShape: RoundedCornerShape = RoundedCornerShape(50)
