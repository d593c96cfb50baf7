/*
 * Renders editor text spans with drawSpans onto an offscreen Skia raster surface and checks the
 * result by sorting pixels into colour classes. The draw helper clears a 120x40 surface to white,
 * wraps its canvas in a CanvasDrawScope, paints the spans and returns a bitmap snapshot. Each test
 * then scans that bitmap by rows or by columns. Thresholds on the red, green and blue channels
 * decide whether a pixel is text, decoration or marker, so the assertions compare positions rather
 * than exact colours. The border test skips drawSpans and calls the decoration's render directly
 * on a canvas.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import elnovia.model.components.editor.RenderWhitespace
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.TextSpec
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Surface
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DrawSpansTest {
  /**
   * Density 1 makes dp and pixels equal, so span widths can be compared directly with bitmap
   * columns and rows.
   */
  private val density = Density(1f)
  private val raster = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform()
  private val spec = TextSpec(FontSpec("DejaVu Sans Mono", 20f))

  /** Draws [spans] on white into a 120x40 bitmap; tabs are magenta, whitespace gray. */
  private fun draw(
    spans: List<TextSpan>,
    decorations: List<FractionalPhysicalRange<ElnoviaTextDecoration>>,
    whitespace: RenderWhitespace,
  ): Bitmap {
    val surface = Surface.makeRasterN32Premul(120, 40)
    // Every colour threshold below is measured against a white background, so the surface is
    // cleared before anything is drawn.
    surface.canvas.clear(0xFFFFFFFF.toInt())
    CanvasDrawScope().draw(density, LayoutDirection.Ltr, surface.canvas.asComposeCanvas(), Size(120f, 40f)) {
      drawSpans(spans, decorations, MonospacedFontMetrics(20.dp, 30.dp, 0.dp), Color.Gray, Color.Magenta, Color.Green, whitespace, 2.dp)
    }
    return Bitmap.makeFromImage(surface.makeImageSnapshot())
  }

  @Test
  fun underlineIsBelowTheTextPaintedOnceAndStrikethroughAcrossIt() {
    // One shred covers all four characters, so exactly one span is expected; single() throws if
    // joinFontShreds splits or drops the run.
    val spans = joinFontShreds(listOf(Shred(0, 4, emptyList(), false)), "HHHH", spec, Color.Black, density, raster, FontCache, false)
    val width = spans.single().content.width
    // Both decorations run from x 0 to the full width of the run, so underline and strikethrough
    // cover the whole word.
    val decorations = listOf(
      FractionalPhysicalRange(0, 0, 0f, width, ElnoviaTextDecoration(color = Color.Red.copy(alpha = 0.5f), position = ElnoviaTextDecoration.Position.UNDER)),
      FractionalPhysicalRange(0, 0, 0f, width, ElnoviaTextDecoration(color = Color.Blue, position = ElnoviaTextDecoration.Position.THROUGH)),
    )
    val bitmap = draw(spans, decorations, RenderWhitespace.None)
    val textRows = sortedSetOf<Int>()
    val redRows = sortedSetOf<Int>()
    val blueRows = sortedSetOf<Int>()
    // All 4800 pixels are classified; each class set collects only the row index, and sorted sets
    // give the topmost and bottommost rows via first() and last().
    for (y in 0 until 40) for (x in 0 until 120) {
      val c = bitmap.getColor(x, y)
      // getColor returns packed ARGB, so shifting by 16, 8 and 0 and masking with 0xFF extracts
      // red, green and blue.
      val r = (c shr 16) and 0xFF
      val g = (c shr 8) and 0xFF
      val b = c and 0xFF
      // The three colour ranges do not overlap, so each pixel joins at most one set; where the
      // blue strikethrough covers a glyph, that pixel counts as blue, not as text.
      when {
        // Half red on white painted once is #FF7F7F; painted twice it would be #FF3F3F.
        r > 200 && g in 100..160 && b in 100..160 -> redRows += y
        b > 200 && r < 60 && g < 60 -> blueRows += y
        r < 60 && g < 60 && b < 60 -> textRows += y
      }
    }
    assertTrue(textRows.isNotEmpty() && redRows.isNotEmpty() && blueRows.isNotEmpty(), "$textRows $redRows $blueRows")
    // The underline may touch the last text row but must not start above it.
    assertTrue(redRows.first() >= textRows.last(), "underline $redRows below text $textRows")
    // The strikethrough must lie strictly between the top and bottom text rows.
    assertTrue(blueRows.first() > textRows.first() && blueRows.last() < textRows.last(), "strikethrough $blueRows across text $textRows")
  }

  @Test
  fun textAfterTabsStartsAtItsCoordinateAndTabMarkersStayInTheRun() {
    // The final argument is isGridAligned, true here, so widths follow the grid cell rather than
    // shaped glyphs.
    val h = joinFontShreds(listOf(Shred(0, 1, emptyList(), false)), "H", spec, Color.Black, density, raster, FontCache, true)
    // The tab run starts at the width of "H", the x where it follows the first H in the span list.
    val tabs = density.tabStringSpans("\t\t", DpOffset(h.single().content.width.dp, 0.dp), spec, raster, FontCache)
    // The list is H, tabs, H; the second H has to be drawn after the tab run, which the
    // text-column check below verifies.
    val spans = h + tabs + h
    val tabsStart = h.single().content.width
    val tabsEnd = tabsStart + tabs.single().content.width
    // Every RenderWhitespace value is drawn, because text placement must not change with the
    // whitespace mode and only the markers may.
    for (whitespace in RenderWhitespace.entries) {
      val bitmap = draw(spans, emptyList(), whitespace)
      // columns keeps, in increasing order, each x where at least one pixel of that column passes
      // the channel test.
      fun columns(test: (Int, Int, Int) -> Boolean) = (0 until 120).filter { x ->
        (0 until 40).any { y -> bitmap.getColor(x, y).let { c -> test((c shr 16) and 0xFF, (c shr 8) and 0xFF, c and 0xFF) } }
      }
      val text = columns { r, g, b -> r < 60 && g < 60 && b < 60 }
      // Black text must appear right of the tab run and in no column inside it.
      assertTrue(text.any { it >= tabsEnd } && text.none { it >= tabsStart && it < tabsEnd }, "$whitespace: text at $text, tabs $tabsStart..$tabsEnd")
      val markers = columns { r, g, b -> r > 200 && b > 200 && g < 60 }
      // Magenta tab markers appear only with RenderWhitespace.All.
      assertEquals(whitespace == RenderWhitespace.All, markers.isNotEmpty())
      assertTrue(markers.all { it >= tabsStart && it < tabsEnd }, "$whitespace: markers at $markers, tabs $tabsStart..$tabsEnd")
    }
  }

  @Test
  fun borderNeedsBoundsAndStaysInsideThem() {
    val surface = Surface.makeRasterN32Premul(20, 40)
    val border = ElnoviaTextDecoration(style = ElnoviaTextDecoration.Style.BORDER)
    // A BORDER decoration cannot be drawn without bounds; passing null bounds must throw
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException::class.java) {
      border.render(surface.canvas, TextDecorationMetrics(1f, 0, 8, 14, bounds = null), 0, 10, Color.Red)
    }
    surface.canvas.clear(0xFFFFFFFF.toInt())
    // With bounds 10..29, every row the border paints must fall within that range.
    border.render(surface.canvas, TextDecorationMetrics(1f, 10, 18, 24, bounds = 10..29), 0, 10, Color.Red)
    val bitmap = Bitmap.makeFromImage(surface.makeImageSnapshot())
    // Any pixel that is not white counts as painted.
    val rows = (0 until 40).filter { y -> (0 until 20).any { x -> bitmap.getColor(x, y) != 0xFFFFFFFF.toInt() } }
    assertTrue(rows.isNotEmpty() && rows.first() >= 10 && rows.last() <= 29, "border rows $rows")
  }
}
