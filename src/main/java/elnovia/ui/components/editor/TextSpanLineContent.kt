/*
 * Lays out a single line of text as one Skia paragraph and maps between horizontal pixel positions
 * and character offsets within it. The factory builds the paragraph at unbounded width and records
 * cluster boundaries from a character break iterator. The content class then uses those boundaries
 * for hit-testing and caret placement, mirroring edges for right-to-left lines.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.unit.Density
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.buildParagraph
import fleet.compose.theme.text.characterIterators
import fleet.compose.theme.text.styledText
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.toSkTextStyle
import org.jetbrains.skia.BreakIterator
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.Paragraph
import org.jetbrains.skia.paragraph.RectHeightMode
import org.jetbrains.skia.paragraph.RectWidthMode

data class TextSpanLineContent(
    val line: Paragraph,
    val charOffsets: List<Int>,
    override val rtl: Boolean,
) : TextSpanContent() {
    override fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport {
        // When snapping left, step back one cluster if the hit position lies right of coord; the
        // result is floored at 0.
        val hitOffset = line.getGlyphPositionAtCoordinate(coord, 0f).position.let { idx -> if (snapToLeft && coord < offsetToCoord(idx.toLong())) charOffsets.lastOrNull { it < idx } ?: 0 else idx }.coerceAtLeast(0)
        // Reports whether coord falls on the laid-out text; coords below 0 or at or beyond the
        // full width count as outside.
        val inside = coord >= 0 && coord < line.maxIntrinsicWidth
        return PositionWithinViewport(hitOffset.toLong(), inside)
    }

    override fun offsetToCoord(offset: Long): Float {
        // Offsets at or past the final boundary put the caret at the line end: the right edge for
        // LTR, 0 for RTL.
        if (offset >= charOffsets.last()) {
            return if (rtl) 0f else line.maxIntrinsicWidth
        }
        val i = charOffsets.binarySearch(offset.toInt())
        // An offset inside a cluster maps to that cluster. Searching 2 in [0,1,3,4] gives -3, so
        // first is 1 and the range is 1..3.
        val first = if (i < 0) -i - 2 else i
        var rects = line.getRectsForRange(charOffsets[first], charOffsets[first + 1], RectHeightMode.MAX, RectWidthMode.TIGHT)
        var idx = first
        // Characters without a visible box (e.g. inside a ligature): walk in reading direction to the next one that has one
        while (rects.isEmpty()) {
            idx = if (rtl) idx - 1 else idx + 1
            if (idx < 0) {
                // Past the first cluster: an RTL line starts at its right edge.
                return line.maxIntrinsicWidth
            }
            // Walking beyond the last cluster in either direction also yields the full width.
            if (idx >= charOffsets.size - 1) {
                return line.maxIntrinsicWidth
            }
            rects = line.getRectsForRange(charOffsets[idx], charOffsets[idx + 1], RectHeightMode.MAX, RectWidthMode.TIGHT)
        }
        if (rects.isEmpty()) {
            throw IllegalArgumentException("empty rects for $offset")
        } else {
            // RTL clusters are read from their right edge, so the caret goes there.
            return (if (rtl) rects[0].rect.right else rects[0].rect.left)
        }
    }

    override val width: Float get() {
        return line.maxIntrinsicWidth
    }

    companion object {
        fun create(text: String, rtl: Boolean, textSpec: TextSpec, foreground: Color, pixelDensity: Density, fontCollection: FontCollection, fontRasterSettings: FontRasterizationSettings): TextSpanContent {
            // Contextual alternates are switched off for RTL text unless explicitly configured
            val effectiveTextSpec = if (rtl && textSpec.fontFeatures[FontFeatureTag.calt] == null)
                textSpec.copy(fontFeatures = textSpec.fontFeatures + (FontFeatureTag.calt to 0))
            else
                textSpec
            val textStyle = effectiveTextSpec.toSkTextStyle(pixelDensity, foreground, fontCollection = fontCollection)
            val paragraph = buildParagraph(ElnoviaParagraphStyle.oneLine, fontCollection = fontCollection, fontRasterSettings = fontRasterSettings) {
                styledText(text, textStyle)
            }
            // Infinite width keeps the text on one line, so maxIntrinsicWidth is the full line
            // width.
            paragraph.layout(Float.POSITIVE_INFINITY)
            val charOffsets = ArrayList<Int>()
            val iter = characterIterators.get()
            iter.setText(text)
            // The start boundary is recorded before advancing, so consecutive pairs cover the
            // first cluster too.
            charOffsets.add(iter.current())
            while (iter.next() != BreakIterator.DONE) {
                charOffsets.add(iter.current())
            }
            return TextSpanLineContent(paragraph, charOffsets, rtl)
        }
    }
}
