/*
 * Describes a text decoration's colour, style, position and thickness scale, and draws it onto a
 * Skia canvas. render turns the metrics' base thickness into whole pixels, gets the paint and
 * stroke size from findPaint, and picks a y offset by position. It then fills one rectangle from
 * left to right. BORDER instead spans the metric bounds, which it requires.
 */
package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import fleet.compose.theme.util.middle
import fleet.compose.theme.util.round

import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Rect

data class ElnoviaTextDecoration(
    val color: Color? = null,
    val style: Style = Style.SOLID,
    val position: Position = Position.UNDER,
    val thicknessMultiplier: Float = 1f
) {
    enum class Style { SOLID, DOUBLE, DOTTED, DASHED, WAVY, BORDER }

    enum class Position { OVER, THROUGH, UNDER }

    companion object {
        /**
         * Thickness is 7.5% of the font size; for example, a 20 px font gives 1.5.
         */
        internal fun defaultThickness(fontSize: Float): Float {
            return fontSize * 0.075f
        }

        fun defaultThickness(fontSize: Dp, density: Density): Float {
            return density.run { (fontSize * 0.075f).toPx() }
        }
    }

    /**
     * Always returns None, so Compose adds no decoration of its own.
     */
    fun toTextDecoration(): TextDecoration = TextDecoration.None

    /**
     * Only the BORDER style exposes the colour here; every other style gives null.
     */
    val borderColor: Color? get() = if (style == Style.BORDER) color else null

    fun render(canvas: Canvas, metrics: TextDecorationMetrics, left: Int, right: Int, fallbackColor: Color) {
        // Scales the base thickness, rounds it, and never lets it fall below one pixel; for
        // example, multiplier 1.5 with base 2 gives 3.
        val thickness = (thicknessMultiplier * metrics.baseThickness).round().coerceAtLeast(1)

        val (paint, width, height) = findPaint(color ?: fallbackColor, style, thickness)
        val y = when(position) {
            Position.OVER -> {
                // The overline ends at the overline position, and when bounds are known its top is
                // clamped so it does not rise above the bounds' start.
                val offset = metrics.overlinePosition - height
                metrics.bounds?.let { offset.coerceAtLeast(it.start) } ?: offset
            }
            Position.UNDER -> {
                val offset = metrics.underlinePosition
                // When bounds are known, the underline is pulled up so its bottom stays within the
                // bounds' end.
                metrics.bounds?.let { offset.coerceAtMost(it.endInclusive - height) } ?: offset
            }
            Position.THROUGH -> metrics.strikethroughPosition - middle(height)
        }


        if (style != Style.BORDER) {
            canvas.save()
            canvas.translate(left.toFloat(), y.toFloat())
            canvas.drawRect(Rect(0f, 0f, (right - left).toFloat(), height.toFloat()), paint)
            canvas.restore()
        }
        else {
            // A border has no vertical position without bounds, so this throws
            // IllegalArgumentException instead.
            require(metrics.bounds != null) { "Cannot draw borders without bounds" }
            // The top is inset by half the stroke width and the bottom by a full width.
            val top = metrics.bounds.start + width / 2f
            val bottom = metrics.bounds.endInclusive.toFloat() - width

            canvas.save()
            canvas.translate(left.toFloat(), top)
            canvas.drawRect(Rect(0f, 0f, (right - left).toFloat(), bottom - top), paint)
            canvas.restore()
        }
    }
}
