package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.sourceText
import org.jetbrains.skia.paragraph.Paragraph

/**
 * What a span shows: its width, direction and the mapping between char offsets (from the span's
 * start) and x positions (from the span's left edge).
 */
abstract class TextSpanContent {
  abstract val rtl: Boolean
  abstract val width: Float
  abstract fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport
  abstract fun offsetToCoord(offset: Long): Float
}

/** A piece of a line, chars [start] to [end], laid out by [content]. */
data class TextSpan(
  val content: TextSpanContent,
  val decorationMetrics: TextDecorationMetrics,
  val start: Long,
  val end: Long,
)

/** An offset found for a coordinate, and whether the coordinate was inside the text. */
data class PositionWithinViewport(val offset: Long, val inside: Boolean)

/** One code point of a grid-aligned span: its laid-out paragraph and its grid width. */
class LogicalCharacter(val textLine: Paragraph, private val whitespace: Boolean, val width: Float) {
  fun isWhitespace(): Boolean = whitespace
}

/** A run of chars [start] to [end] with the attribute layers that apply to it, in order. */
data class Shred(val start: Long, val end: Long, val layers: List<TextAttributes>, val rtl: Boolean)

/** [data] over x positions [start] to [end] (physical pixels) on lines [startLine] to [endLine]. */
data class FractionalPhysicalRange<T>(val startLine: Int, val endLine: Int, val start: Float, val end: Float, val data: T)

/** Editor font metrics for a line: font size, full line height and the leading above the text. */
data class MonospacedFontMetrics(val fontSize: Dp, val effectiveLineHeight: Dp, val topHalfLeading: Dp)

/**
 * A run of tabs: the first one fills up to the next tab stop, each of the [fullTabsCount] others is
 * [tabWidth] wide. Every tab is one char.
 */
data class TextSpanTabsContent(
  val firstTabWidth: Float,
  val tabWidth: Float,
  val fullTabsCount: Int,
) : TextSpanContent() {
  override val rtl: Boolean get() = false

  override val width: Float get() = firstTabWidth + tabWidth * fullTabsCount

  override fun offsetToCoord(offset: Long): Float = when {
    offset <= 0 -> 0f
    offset > fullTabsCount -> width
    else -> firstTabWidth + tabWidth * (offset - 1)
  }

  override fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport {
    if (coord < 0) {
      return PositionWithinViewport(0, false)
    }
    for (index in 0..fullTabsCount) {
      val left = offsetToCoord(index.toLong())
      val tab = offsetToCoord(index + 1L) - left
      if (coord < left + if (snapToLeft) tab else tab * 0.5f) {
        return PositionWithinViewport(index.toLong(), true)
      }
    }
    return PositionWithinViewport(fullTabsCount + 1L, coord <= width)
  }
}

/** Width of a tab that starts at [x] and ends at the next multiple of [tabWidth]. */
fun firstTabWidth(x: Float, tabWidth: Float): Float = tabWidth - x % tabWidth

/** The text this paragraph was built from. */
internal val Paragraph.text: String get() = sourceText()
