/*
 * Lays text out on a fixed grid in which each code point takes a whole number of cells, each cell
 * one font symbol wide, and converts between horizontal coordinates and character offsets. The
 * create factory measures the cell width from the font's cached metrics. It then obtains one
 * laid-out single-code-point Skia paragraph per code point from a shared cache of weak references.
 * Both coordinate methods rely on that list being aligned with the text's code points.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.unit.Density
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.buildParagraph
import fleet.compose.theme.text.getCachedMetrics
import fleet.compose.theme.text.styledText
import fleet.compose.theme.text.toSkTextStyle
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import org.jetbrains.skia.paragraph.FontCollection

data class GridAlignedTextSpanContent private constructor(
    val text: String,
    val logicalChars: List<LogicalCharacter>,
    val symbolWidth: Float,
    val color: Color,
) : TextSpanContent() {

    override val rtl: Boolean
        get() = false
    /**
     * The cell count from doubleWidthAwareLength is truncated to Int before scaling; for example,
     * 3 cells with symbolWidth 8f give 24f.
     */
    override val width = doubleWidthAwareLength(text).toInt() * symbolWidth

    /**
     * A negative coordinate yields offset 0 with false as the second argument; a hit on a
     * character yields true.
     */
    override fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport {
        if (coord < 0) {
            return PositionWithinViewport(0, false)
        }
        // TODO: bisect
        var xOffsetOfCurrentCharStart = 0f
        logicalChars.forEachIndexed { index, ch ->
            val positionCorrection: Float = if (snapToLeft) {
                ch.width
            } else {
                ch.width * 0.5f
            }
            if (coord < xOffsetOfCurrentCharStart + positionCorrection) {
                // logicalChars holds one entry per code point; the offset counts chars.
                return PositionWithinViewport(text.offsetByCodePoints(0, index).toLong(), true)
            } else {
                xOffsetOfCurrentCharStart += ch.width
            }
        }
        // Past every character, a coordinate still within width maps to the end offset with true,
        // and one beyond width maps to it with false.
        return when {
            coord <= width ->
                PositionWithinViewport(text.length.toLong(), true)
            else -> PositionWithinViewport(text.length.toLong(), false)
        }
    }

    /**
     * The offset counts chars, so the prefix substring is measured in cells; any offset at or
     * beyond the text length is clamped to the full width.
     */
    override fun offsetToCoord(offset: Long): Float {
        return when {
            offset >= text.length -> width
            else -> doubleWidthAwareLength(text.substring(range = 0 until offset.toInt())).toInt() * symbolWidth
        }
    }

    companion object {

        /**
         * The font collection and raster settings are keyed by identity hash, so distinct
         * instances with equal contents get separate entries.
         */
        private data class LogicalCharacterCacheKey(
            val codePoint: Int,
            val textSpec: TextSpec,
            val density: Float,
            val fontScale: Float,
            val foreground: Color,
            val fontCollectionId: Int,
            val fontRasterSettingsId: Int,
            val singleSymbolWidth: Float,
        )

        /**
         * Values are weak, so a cached character can be collected once no span references it.
         */
        private val logicalCharacterCache: MutableMap<LogicalCharacterCacheKey, WeakReference<LogicalCharacter>> = HashMap()

        private fun createLogicalChar(
            codePoint: Int,
            textSpec: TextSpec,
            pixelDensity: Density,
            foreground: Color,
            fontCollection: FontCollection,
            fontRasterSettings: FontRasterizationSettings,
            singleSymbolWidth: Float,
        ): LogicalCharacter {
            return run {
                var res: LogicalCharacter? = null
                // Cached entries are weakly held; retry until a live character is obtained
                while (res == null) {
                    // compute rebuilds the entry whenever the stored referent has been cleared.
                    // The referent can still be cleared before get runs, which is why the result
                    // is checked again.
                    res = logicalCharacterCache.compute(
                        LogicalCharacterCacheKey(
                            codePoint,
                            textSpec,
                            pixelDensity.density,
                            pixelDensity.fontScale,
                            foreground,
                            System.identityHashCode(fontCollection),
                            System.identityHashCode(fontRasterSettings),
                            singleSymbolWidth,
                        )
                    ) { _, v ->
                        if (v?.get() == null) {
                            // The width comes from the grid, not from the glyph: codePointWidth is
                            // truncated to whole cells and then scaled by the cell width.
                            val width = codePointWidth(codePoint).toInt() * singleSymbolWidth
                            val textStyle = textSpec.toSkTextStyle(pixelDensity, foreground, fontCollection = fontCollection)
                            val s = Character.toString(codePoint)
                            // Each paragraph holds one code point and is laid out with unbounded
                            // width so it never wraps. The blank flag records whether the
                            // character is whitespace.
                            WeakReference(
                                LogicalCharacter(
                                    buildParagraph(
                                        ElnoviaParagraphStyle.oneLine,
                                        fontCollection = fontCollection,
                                        fontRasterSettings = fontRasterSettings,
                                    ) {
                                        styledText(s, textStyle)
                                    }.apply { layout(Float.MAX_VALUE) },
                                    s.isBlank(),
                                    width
                                )
                            )
                        } else {
                            v
                        }
                    }!!.get()
                }

                res
            }
        }

        fun create(
            text: String,
            textSpec: TextSpec,
            foreground: Color,
            pixelDensity: Density,
            fontCache: FontCache,
            fontRasterSettings: FontRasterizationSettings,
        ): GridAlignedTextSpanContent {
            val font = fontCache.findFont(textSpec.fontSpec, pixelDensity, fontRasterSettings)
            val logicalChars = ArrayList<LogicalCharacter>()
            // This one cell width feeds both the span width and each character's width, so the two
            // stay on the same grid.
            val symbolWidth = font.getCachedMetrics().symbolWidth
            // Iterating by code point gives a surrogate pair a single entry, which matches the
            // offsetByCodePoints lookup in coordToOffset.
            text.codePoints().forEachOrdered { codePoint ->
                logicalChars += createLogicalChar(
                    codePoint, textSpec, pixelDensity, foreground, fontCache.fontCollection, fontRasterSettings, symbolWidth
                )
            }
            return GridAlignedTextSpanContent(text, logicalChars, symbolWidth, foreground)
        }
    }
}
