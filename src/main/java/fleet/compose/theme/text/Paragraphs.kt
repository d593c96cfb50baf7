package fleet.compose.theme.text

import androidx.compose.ui.text.FontRasterizationSettings
import java.util.WeakHashMap
import org.jetbrains.skia.BreakIterator
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.Paragraph
import org.jetbrains.skia.paragraph.ParagraphBuilder
import org.jetbrains.skia.paragraph.ParagraphStyle
import org.jetbrains.skia.paragraph.TextStyle

/**
 * Paragraph-wide settings; [oneLine] keeps everything on a single line.
 */
data class ElnoviaParagraphStyle(val maxLines: Int) {
  companion object {
    val oneLine = ElnoviaParagraphStyle(maxLines = 1)
  }
}

/**
 * Collects styled runs for [buildParagraph]; every run is rasterized with the paragraph's settings.
 */
class ElnoviaParagraphBuilder internal constructor(
  internal val builder: ParagraphBuilder,
  internal val fontRasterSettings: FontRasterizationSettings,
) {
  internal val text = StringBuilder()
}

fun ElnoviaParagraphBuilder.styledText(text: String, style: TextStyle) {
  style.fontEdging = fontRasterSettings.smoothing.toSkEdging()
  style.fontHinting = fontRasterSettings.hinting.toSkHinting()
  style.subpixel = fontRasterSettings.subpixelPositioning
  builder.pushStyle(style)
  builder.addText(text)
  builder.popStyle()
  this.text.append(text)
}

/**
 * Builds (but does not lay out) a Skia paragraph from the runs that [content] adds.
 */
fun buildParagraph(
  style: ElnoviaParagraphStyle,
  fontCollection: FontCollection,
  fontRasterSettings: FontRasterizationSettings,
  content: ElnoviaParagraphBuilder.() -> Unit,
): Paragraph {
  val paragraphStyle = ParagraphStyle().apply { maxLinesCount = style.maxLines }
  return ParagraphBuilder(paragraphStyle, fontCollection).use { builder ->
    val elnoviaBuilder = ElnoviaParagraphBuilder(builder, fontRasterSettings)
    elnoviaBuilder.content()
    builder.build().also { paragraph -> synchronized(paragraphTexts) { paragraphTexts[paragraph] = elnoviaBuilder.text.toString() } }
  }
}

// Skia paragraphs do not hand their text back, so it is kept here (as long as the paragraph lives).
private val paragraphTexts = WeakHashMap<Paragraph, String>()

/** The text of a paragraph made by [buildParagraph]. */
fun Paragraph.sourceText(): String =
  checkNotNull(synchronized(paragraphTexts) { paragraphTexts[this] }) { "Paragraph was not made by buildParagraph" }

/** One grapheme-cluster break iterator per thread. */
val characterIterators: ThreadLocal<BreakIterator> = ThreadLocal.withInitial { BreakIterator.makeCharacterInstance() }
