/*
 * Checks the editor's text span layer without drawing anything: column counting, how shreds merge
 * and are ordered into spans, and the mapping between char offsets and x coordinates. The cases
 * cover shaped lines, grid-aligned lines, lines made of several spans and tab runs. Each test
 * builds its content through the same factory calls used for rendering, with a 14-point monospaced
 * font at density 1. Most checks are round trips: an offset is mapped to x, nudged right, and
 * coordToOffset must give back the same offset.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.text.TextSpec
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SpansTest {
  private val density = Density(1f)
  private val raster = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform()
  private val spec = TextSpec(FontSpec("DejaVu Sans Mono", 14f))

  @Test
  fun columnsCountDoubleWidthAndEmojiTwice() {
    // Each ASCII char takes one column.
    assertEquals(3L, doubleWidthAwareLength("abc"))
    assertEquals(4L, doubleWidthAwareLength("\u4E2D\u6587")) // two CJK ideographs
    // a counts 1, the ideograph 2 and the emoji 2, so 5 in all; the emoji is two chars but one
    // double-width symbol.
    assertEquals(5L, doubleWidthAwareLength("a\u4E2D\uD83D\uDE00")) // a, CJK, one emoji (surrogate pair)
    assertEquals(2L, doubleWidthAwareLength("\uFF21")) // fullwidth A
  }

  @Test
  fun equalNeighboursMergeAndRtlRunsAreReversed() {
    val red = listOf(TextAttributes(foregroundColor = Color.Red))
    val text = "abcdefgh\u05D0\u05D1\u05D2\u05D3"
    // Shreds 0..3 and 3..6 share attributes and direction; 8..10 and 10..12 are right-to-left but
    // have different attributes.
    val shreds = listOf(
      Shred(0, 3, emptyList(), false),
      Shred(3, 6, emptyList(), false),
      Shred(6, 8, red, false),
      Shred(8, 10, emptyList(), true),
      Shred(10, 12, red, true),
    )
    val spans = joinFontShreds(shreds, text, spec, Color.Black, density, raster, FontCache, isGridAligned = false)
    // The equal neighbours merge into 0..6; the right-to-left pair stays split, and its spans come
    // out in reverse order, 10..12 before 8..10.
    assertEquals(listOf(0L to 6L, 6L to 8L, 10L to 12L, 8L to 10L), spans.map { it.start to it.end })
    assertEquals(listOf(false, false, true, true), spans.map { it.content.rtl })
  }

  @Test
  fun shapedLineOffsetsAndCoordinatesRoundTrip() {
    val text = "hello, world"
    val line = TextSpanLineContent.create(text, false, spec, Color.Black, density, FontCache.fontCollection, raster)
    var previous = -1f
    // Coordinates must grow strictly with each offset.
    for (offset in 0 until text.length) {
      val x = line.offsetToCoord(offset.toLong())
      assertTrue(x > previous)
      previous = x
      // A point half a pixel right of an offset's start, snapped left, maps back to that offset.
      assertEquals(PositionWithinViewport(offset.toLong(), true), line.coordToOffset(x + 0.5f, snapToLeft = true))
    }
    // The offset just past the last char maps to the full line width.
    assertEquals(line.width, line.offsetToCoord(text.length.toLong()))
    // Snapping left from the right half of an emoji (a surrogate pair) lands before it, not inside.
    val emoji = TextSpanLineContent.create("a\uD83D\uDE00b", false, spec, Color.Black, density, FontCache.fontCollection, raster)
    // offsetToCoord(3) is the end of the emoji (chars 1 and 2), so one pixel less lies in its
    // right half and snaps to offset 1.
    assertEquals(1L, emoji.coordToOffset(emoji.offsetToCoord(3) - 1f, snapToLeft = true).offset)
  }

  @Test
  fun gridAlignedLineOffsetsAndCoordinatesRoundTrip() {
    val text = "a\u4E2Db c"
    val grid = GridAlignedTextSpanContent.create(text, spec, Color.Black, density, FontCache, raster)
    val cell = grid.symbolWidth
    // a 1 cell, ideograph 2, b 1, space 1, c 1: 6 cells.
    assertEquals(6 * cell, grid.width)
    // Offset 2 follows a and the ideograph: 1 + 2 = 3 cells.
    assertEquals(3 * cell, grid.offsetToCoord(2))
    for (offset in 0..text.length) {
      val x = grid.offsetToCoord(offset.toLong())
      // A quarter cell right of each start, including the end offset, maps back to the same offset
      // when not snapping left.
      assertEquals(offset.toLong(), grid.coordToOffset(x + 0.25f * cell, snapToLeft = false).offset)
    }
    // A coordinate beyond the width clamps to the text length.
    assertEquals(PositionWithinViewport(text.length.toLong(), false), grid.coordToOffset(grid.width + 1f, false))
    // Offsets count chars: after "a" and an emoji (a surrogate pair), "b" starts at char 3.
    val emoji = GridAlignedTextSpanContent.create("a\uD83D\uDE00b", spec, Color.Black, density, FontCache, raster)
    // In cells, a covers 0..1, the emoji 1..3 and b 3..4, so 3.5 cells is inside b, which starts
    // at char 3.
    assertEquals(3L, emoji.coordToOffset(3.5f * cell, snapToLeft = true).offset)

    // A line of several spans: x positions add up over the spans before the one holding the offset.
    val spans = joinFontShreds(
      listOf(Shred(0, 2, emptyList(), false), Shred(2, 5, listOf(TextAttributes(foregroundColor = Color.Red)), false)),
      text, spec, Color.Black, density, raster, FontCache, isGridAligned = true,
    )
    // Offset 3 lies in the second span, which covers chars 2..5.
    assertEquals(1, spans.spanAtOffset(3, 3))
    // The x is a (1) + ideograph (2) + b (1) = 4 cells, summed across both spans.
    assertEquals(4 * cell, spans.offsetToCoord(3, 3))

    // Tabs: the first one fills up to the next stop.
    val tabs = density.tabStringSpans("\t\t", DpOffset(cell.dp, 0.dp), spec, raster, FontCache).single()
    // The two tabs form one span of TextSpanTabsContent; the cast fails if another content type
    // comes back.
    val content = tabs.content as TextSpanTabsContent
    // Starting at one cell, the first tab is 3 cells wide, reaching column 4; the second adds 4
    // more, 7 cells in total.
    assertEquals(3 * cell, content.firstTabWidth, 0.01f)
    assertEquals(7 * cell, content.width, 0.01f)
    // A point one pixel past the second tab's start snaps left to offset 1.
    assertEquals(1L, content.coordToOffset(content.offsetToCoord(1) + 1f, snapToLeft = true).offset)
  }
}
