package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.skiaCanvas
import androidx.compose.ui.graphics.toArgb
import fleet.compose.theme.util.round
import org.jetbrains.skia.FilterTileMode
import org.jetbrains.skia.Font
import org.jetbrains.skia.Paint
import org.jetbrains.skia.PaintMode
import org.jetbrains.skia.PaintStrokeCap
import org.jetbrains.skia.PathBuilder
import org.jetbrains.skia.Rect
import org.jetbrains.skia.Surface

/**
 * Where decorations go, in whole pixels from the top of the line: the overline's bottom, the
 * strikethrough's centre and the underline's top. [bounds] is the line's vertical extent (needed
 * by BORDER decorations).
 */
data class TextDecorationMetrics(
  val baseThickness: Float,
  val overlinePosition: Int,
  val strikethroughPosition: Int,
  val underlinePosition: Int,
  val bounds: IntRange?,
)

/**
 * Decoration metrics of this font for a line whose top is the font's ascent.
 */
fun Font.textDecorationMetrics(): TextDecorationMetrics {
  val fontMetrics = metrics
  val baseline = -fontMetrics.ascent
  return TextDecorationMetrics(
    baseThickness = ElnoviaTextDecoration.defaultThickness(size),
    overlinePosition = 0,
    strikethroughPosition = (baseline + (fontMetrics.strikeoutPosition ?: (-fontMetrics.xHeight / 2))).round(),
    underlinePosition = (baseline + (fontMetrics.underlinePosition ?: (fontMetrics.descent / 2))).round(),
    bounds = 0..(fontMetrics.descent - fontMetrics.ascent).round(),
  )
}

/**
 * Draws [decoration] from x = [start] to [end] with [metrics], in [color] unless it has its own.
 */
fun renderDecoration(
  scope: DrawScope,
  decoration: ElnoviaTextDecoration,
  metrics: TextDecorationMetrics,
  start: Int,
  end: Int,
  color: Color,
) {
  decoration.render(scope.drawContext.canvas.skiaCanvas, metrics, start, end, color)
}

private data class PaintKey(val color: Color, val style: ElnoviaTextDecoration.Style, val thickness: Int)

private val paints = HashMap<PaintKey, Triple<Paint, Int, Int>>()

/**
 * The paint for a decoration style with its pattern tile width and height. SOLID fills, BORDER
 * strokes; the other styles repeat a pattern tile horizontally, starting at the canvas origin.
 */
internal fun findPaint(color: Color, style: ElnoviaTextDecoration.Style, thickness: Int): Triple<Paint, Int, Int> =
  synchronized(paints) {
    paints.getOrPut(PaintKey(color, style, thickness)) { makePaint(color.toArgb(), style, thickness) }
  }

private fun makePaint(argb: Int, style: ElnoviaTextDecoration.Style, thickness: Int): Triple<Paint, Int, Int> =
  when (style) {
    ElnoviaTextDecoration.Style.SOLID -> Triple(Paint().apply { color = argb }, thickness, thickness)
    ElnoviaTextDecoration.Style.BORDER ->
      Triple(Paint().apply { color = argb; mode = PaintMode.STROKE; strokeWidth = thickness.toFloat() }, thickness, thickness)
    ElnoviaTextDecoration.Style.DOUBLE -> patternPaint(argb, 1, 3 * thickness) { paint ->
      drawRect(Rect(0f, 0f, 1f, thickness.toFloat()), paint)
      drawRect(Rect(0f, 2f * thickness, 1f, 3f * thickness), paint)
    }
    ElnoviaTextDecoration.Style.DOTTED -> patternPaint(argb, 2 * thickness, thickness) { paint ->
      drawRect(Rect(0f, 0f, thickness.toFloat(), thickness.toFloat()), paint)
    }
    ElnoviaTextDecoration.Style.DASHED -> patternPaint(argb, 5 * thickness, thickness) { paint ->
      drawRect(Rect(0f, 0f, 3f * thickness, thickness.toFloat()), paint)
    }
    ElnoviaTextDecoration.Style.WAVY -> patternPaint(argb, 4 * thickness, 3 * thickness) { paint ->
      paint.mode = PaintMode.STROKE
      paint.strokeWidth = thickness.toFloat()
      paint.strokeCap = PaintStrokeCap.ROUND
      paint.isAntiAlias = true
      val path = PathBuilder()
        .moveTo(0f, 2.5f * thickness)
        .lineTo(2f * thickness, 0.5f * thickness)
        .lineTo(4f * thickness, 2.5f * thickness)
        .detach()
      drawPath(path, paint)
    }
  }

// The tile repeats along x only (transparent beyond it along y), so a pattern shows where the
// decoration's rectangle starts at the tile's top.
private fun patternPaint(
  argb: Int,
  width: Int,
  height: Int,
  draw: org.jetbrains.skia.Canvas.(Paint) -> Unit,
): Triple<Paint, Int, Int> {
  val image = Surface.makeRasterN32Premul(width, height).use { surface ->
    Paint().use { paint ->
      paint.color = argb
      surface.canvas.draw(paint)
    }
    surface.makeImageSnapshot()
  }
  val paint = Paint().apply { shader = image.makeShader(FilterTileMode.REPEAT, FilterTileMode.DECAL) }
  return Triple(paint, width, height)
}
