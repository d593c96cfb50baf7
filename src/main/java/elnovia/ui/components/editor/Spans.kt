/*
 * Turns one editor line into measured text spans and draws them. joinFontShreds merges adjacent
 * shreds that resolve to the same text spec, foreground and direction into spans built by
 * makeSpan, then reverses each run of RTL spans. tabStringSpans covers a run of tabs with a single
 * span. offsetToCoord and spanAtOffset map line offsets to x positions by summing the widths of
 * earlier spans. drawSpans paints in three passes over one shared Paint: under- and overline
 * decorations, then span contents left to right with optional whitespace and tab markers, then
 * strikethrough decorations on top.
 */
package elnovia.ui.components.editor

import andel.text.isDoubleWidthCharacter
import andel.text.isEmoji
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.model.textAttrs
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.cachedMetrics
import fleet.compose.theme.text.characterIterators
import fleet.compose.theme.text.renderDecoration
import fleet.compose.theme.text.textDecorationMetrics
import fleet.compose.theme.toSkija
import fleet.compose.theme.util.averageOf
import fleet.compose.theme.util.middle
import fleet.compose.theme.util.round
import kotlin.streams.asSequence
import elnovia.model.Theme
import elnovia.model.components.editor.RenderWhitespace
import elnovia.model.editorScheme
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect

/**
 * A code point that is neither double-width nor emoji takes one column; any other takes two.
 */
internal fun codePointWidth(codePoint: Int): Long =
  if (!isDoubleWidthCharacter(codePoint) && !isEmoji(codePoint)) 1L else 2L

/**
 * Sums columns per code point rather than per UTF-16 char, so a surrogate pair counts once; for
 * example "a" followed by one double-width character gives 3.
 */
fun doubleWidthAwareLength(text: String): Long =
  text.codePoints().asSequence().map { codePointWidth(it) }.sum()

/**
 * The whole text is treated as tabs and covered by one span from 0 to text.length. A tab is
 * spaceWidth * tabSize wide, so an 8 px space with tabSize 4 gives 32 px. Only the first tab's
 * width depends on the span's pixel x, through firstTabWidth; the remaining text.length - 1 tabs
 * are full width.
 */
fun Density.tabStringSpans(
  text: String,
  position: DpOffset,
  textSpec: TextSpec,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache,
): List<TextSpan> {
  val font = fontCache.findFont(textSpec.fontSpec, this, fontRasterSettings)
  val spaceWidth = font.cachedMetrics.spaceWidth
  val tabWidth = spaceWidth * textSpec.tabSize
  val actualFirstTabWidth = firstTabWidth(position.x.toPx(), tabWidth)
  return listOf(
    TextSpan(
      content = TextSpanTabsContent(
        firstTabWidth = actualFirstTabWidth,
        tabWidth = tabWidth,
        fullTabsCount = text.length - 1,
      ),
      decorationMetrics = font.textDecorationMetrics(),
      start = 0,
      end = text.length.toLong(),
    )
  )
}

fun Density.regularSpans(
  text: String,
  shreds: List<Shred>,
  textSpec: TextSpec,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache,
  isGridAligned: Boolean,
  theme: Theme,
): List<TextSpan> {
  // Falls back to black when the theme's editor text attributes give no foreground.
  val foreground = theme.textAttrs(editorScheme.text).foregroundColor ?: Color.Black

  return joinFontShreds(shreds, text, textSpec, foreground, this, fontRasterSettings, fontCache, isGridAligned)
}

/**
 * The span's start and end cover the original range, including a trailing newline, while the
 * laid-out text drops that newline, so offsets still reach the line break. The font is looked up
 * here only for its decoration metrics.
 */
private fun makeSpan(
  text: String,
  rtl: Boolean,
  start: Int,
  end: Int,
  textSpec: TextSpec,
  foreground: Color,
  density: Density,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache,
  isGridAligned: Boolean,
): TextSpan {
  val s = text.substring(start, end)
  val shredText = if (s.endsWith("\n")) {
    s.substring(0, s.length - 1)
  } else {
    s
  }
  val font = fontCache.findFont(textSpec.fontSpec, density, fontRasterSettings)
  // Grid-aligned content is built per character and never receives the rtl flag; only shaped line
  // content is given a direction.
  val content = if (isGridAligned) {
    GridAlignedTextSpanContent.create(shredText, textSpec, foreground, density, fontCache, fontRasterSettings)
  } else {
    TextSpanLineContent.create(
      text = shredText,
      rtl = rtl,
      textSpec = textSpec,
      foreground = foreground,
      pixelDensity = density,
      fontCollection = fontCache.fontCollection,
      fontRasterSettings = fontRasterSettings,
    )
  }
  return TextSpan(
    content = content,
    decorationMetrics = font.textDecorationMetrics(),
    start = start.toLong(),
    end = end.toLong(),
  )
}

fun joinFontShreds(
  shreds: List<Shred>,
  text: String,
  defaultTextSpec: TextSpec,
  defaultColor: Color,
  density: Density,
  fontRasterSettings: FontRasterizationSettings,
  fontCache: FontCache,
  isGridAligned: Boolean,
): List<TextSpan> {
  val res = buildList {
    // With no shreds, one zero-length span in the default style is returned, so callers and
    // drawSpans always get at least one span.
    if (shreds.isEmpty()) {
      add(
        makeSpan(
          text = text,
          rtl = false,
          start = 0,
          end = 0,
          textSpec = defaultTextSpec,
          foreground = defaultColor,
          density = density,
          fontRasterSettings = fontRasterSettings,
          fontCache = fontCache,
          isGridAligned = isGridAligned,
        )
      )
      return@buildList
    }

    // lastStart, lastShred, lastTextSpec and lastForeground describe the pending run. lastStart
    // begins at 0 rather than at the first shred's start, so the first span always starts at
    // offset 0.
    var lastStart = 0L
    var lastShred = shreds.first()
    // Only the last layer with a font modifier counts, and it is applied to the default font spec,
    // so modifiers from earlier layers are not combined.
    var lastTextSpec =
      lastShred
        .layers
        .findLast { it.fontModifier != null }
        ?.fontModifier
        ?.apply(defaultTextSpec.fontSpec)
        ?.let { defaultTextSpec.copy(fontSpec = it) }
        ?: defaultTextSpec
    // The last non-null opacity in the layers replaces the alpha of whichever foreground is
    // chosen, including the default color.
    val lastOpacity =
      lastShred
        .layers
        .mapNotNull(TextAttributes::opacity)
        .lastOrNull()
    var lastForeground =
      lastShred
        .layers
        .findLast { it.foregroundColor != null }
        ?.foregroundColor
        ?: defaultColor
    if (lastOpacity != null) {
      lastForeground = lastForeground.copy(alpha = lastOpacity)
    }
    for (shred in shreds.drop(1)) {
      val textSpec =
        shred
          .layers
          .findLast { it.fontModifier != null }
          ?.fontModifier
          ?.apply(defaultTextSpec.fontSpec)
          ?.let { defaultTextSpec.copy(fontSpec = it) }
          ?: defaultTextSpec
      val opacity =
        shred
          .layers
          .mapNotNull(TextAttributes::opacity)
          .lastOrNull()
      var foreground =
        shred
          .layers
          .findLast { it.foregroundColor != null }
          ?.foregroundColor
          ?: defaultColor
      if (opacity != null) {
        foreground = foreground.copy(alpha = opacity)
      }
      // A shred that matches the pending run in spec, color and direction just extends it. For
      // example, shreds 0..3 and 3..5 in one style followed by 5..9 in another give spans 0..5 and
      // 5..9.
      if (lastTextSpec == textSpec && lastForeground == foreground && lastShred.rtl == shred.rtl) {
        continue
      }

      // The finished run ends where the differing shred starts. lastShred is the run's first
      // shred, since it is only updated here, and every shred in the run shares its rtl flag.
      add(
        makeSpan(
          text = text,
          rtl = lastShred.rtl,
          start = lastStart.toInt(),
          end = shred.start.toInt(),
          textSpec = lastTextSpec,
          foreground = lastForeground,
          density = density,
          fontRasterSettings = fontRasterSettings,
          fontCache = fontCache,
          isGridAligned = isGridAligned,
        )
      )

      lastStart = shred.start
      lastShred = shred
      lastTextSpec = textSpec
      lastForeground = foreground
    }

    // The final span runs to the last shred's end, which closes the pending run whether or not
    // anything was emitted in the loop.
    val last = shreds.last()
    add(
      makeSpan(
        text = text,
        rtl = last.rtl,
        start = lastStart.toInt(),
        end = last.end.toInt(),
        textSpec = lastTextSpec,
        foreground = lastForeground,
        density = density,
        fontRasterSettings = fontRasterSettings,
        fontCache = fontCache,
        isGridAligned = isGridAligned,
      )
    )
  }
  // Runs of consecutive RTL spans are emitted in reversed order
  return sequence {
    // For example, spans L1 R1 R2 L2 come out as L1 R2 R1 L2. A trailing RTL run is flushed after
    // the loop.
    val rtl = mutableListOf<TextSpan>()
    for (span in res) {
      if (!span.content.rtl) {
        yieldAll(rtl.reversed())
        rtl.clear()
        yield(span)
      } else {
        rtl.add(span)
      }
    }
    yieldAll(rtl.reversed())
  }.toList()
}

/**
 * Finds the span containing start..end and measures inside it from the span's start. In an RTL
 * span the end offset is used instead of start. The widths of all earlier spans are then added, so
 * spans 40 and 30 px wide with an inner coordinate of 12 in the second give 52.
 */
fun List<TextSpan>.offsetToCoord(
  start: Long,
  end: Long,
): Float {
  val span = spanAtOffset(start, end)
  val offsetInSpan: Float =
    this[span].content.let { content ->
      val inSpanStart = (if (content.rtl) end else start) - this[span].start
      content.offsetToCoord(inSpanStart)
    }
  val offsetOfSpan = take(span).fold(0f) { acc: Float, s -> acc + s.content.width }
  return offsetOfSpan + offsetInSpan
}

/**
 * Both bounds are inclusive, so an offset on a boundary between two spans matches the earlier
 * span. Returns -1 when no span contains the range.
 */
fun List<TextSpan>.spanAtOffset(
  start: Long,
  end: Long,
): Int {
  return indexOfFirst(
    predicate = { span ->
      start <= span.end && start >= span.start && end <= span.end && end >= span.start
    },
  )
}

fun DrawScope.drawSpans(
  spans: List<TextSpan>,
  decorations: List<FractionalPhysicalRange<ElnoviaTextDecoration>>,
  monospacedFontMetrics: MonospacedFontMetrics,
  whitespaceColor: Color,
  tabsColor: Color,
  decorationFallbackColor: Color,
  whitespace: RenderWhitespace,
  emptyDecorationWidth: Dp,
) {
  val canvas = drawContext.canvas
  Paint().use { paint ->
    val minOverlinePosition = spans.minOf { it.decorationMetrics.overlinePosition }
    val avgStrikethroughPosition = spans.averageOf { it.decorationMetrics.strikethroughPosition }
    val maxUnderlinePosition = spans.maxOf { it.decorationMetrics.underlinePosition }
    val underAndOverlineDecorations = decorations.filter { it.data.position != ElnoviaTextDecoration.Position.THROUGH }

    // Under- and overlines are drawn before the text so glyphs paint over them.
    renderDecorations(
      monospacedFontMetrics = monospacedFontMetrics,
      emptyDecorationWidth = emptyDecorationWidth,
      decorationFallbackColor = decorationFallbackColor,
      overlinePosition = minOverlinePosition,
      strikethroughPosition = avgStrikethroughPosition,
      underlinePosition = maxUnderlinePosition,
      decorations = underAndOverlineDecorations,
    )

    // left accumulates span widths, so spans are placed in list order, which is visual order after
    // the RTL reordering.
    var left = 0f
    for (s in spans) {
      val content = s.content
      if (content is TextSpanLineContent) {
        val line = content.line
        line.paint(canvas.nativeCanvas, left, 0f)
        if (whitespace != RenderWhitespace.None) {
          // The whitespace dot's radius is half the default decoration thickness, at least 1 px,
          // and the dot sits at the vertical middle of the line.
          val thickness =
            (ElnoviaTextDecoration.defaultThickness(
              monospacedFontMetrics.fontSize,
              this,
            ) / 2f).coerceAtLeast(1f)
          val top = monospacedFontMetrics.effectiveLineHeight.toPx() / 2f - thickness / 2f
          val iter = characterIterators.get()
          val text = line.text
          iter.setText(text)
          // i counts iterator steps and indexes charOffsets, so charOffsets needs one entry per
          // iterator position. The loop stops when next() returns -1.
          var i = 0
          var c = iter.current()
          do {
            if (c < text.length && text[c].isWhitespace()) {
              val charOffset = content.charOffsets[i]
              val nextCharCoord =
                if (i + 1 < content.charOffsets.size) {
                  content.offsetToCoord(content.charOffsets[i + 1].toLong())
                } else {
                  content.width
                }
              // The dot is centred between this character's start and the next one's, or the
              // content width for the last character. With start 10, next 18 and thickness 2, x is
              // left + 13.
              val charStartPlusEnd = content.offsetToCoord(charOffset.toLong()) + nextCharCoord
              val x = left + (charStartPlusEnd - thickness) / 2f
              paint.color4f = whitespaceColor.toSkija()
              canvas.drawCircle(
                center = Offset(x, top),
                radius = thickness,
                paint = paint.asComposePaint(),
              )
            }
            i++
            c = iter.next()
          } while (c != -1)
        }
        left += content.width
      } else if (content is GridAlignedTextSpanContent) {
        var offset = left
        // Every logical character is painted at its own accumulated x. Whitespace is not painted
        // but still advances the offset.
        for (logicalChar in content.logicalChars) {
          if (!logicalChar.isWhitespace()) {
            logicalChar.textLine.paint(canvas.nativeCanvas, offset, 0f)
          }
          offset += logicalChar.width
        }
        left += content.width
      } else if (content is TextSpanTabsContent) {
        val tabsLeft = left
        // left advances before the whitespace check, so spans after the tabs stay in place when
        // markers are hidden.
        left += content.width
        if (whitespace == RenderWhitespace.None) continue
        val thickness =
          ElnoviaTextDecoration.defaultThickness(
            monospacedFontMetrics.fontSize,
            this@drawSpans,
          ).round().coerceAtLeast(1)
        // The markers' top comes from middle() of the rounded line height minus the rounded
        // thickness, which is at least 1 px.
        val top = monospacedFontMetrics.effectiveLineHeight.roundToPx().middle() - thickness
        paint.color4f = tabsColor.toSkija()
        // The range is inclusive, so fullTabsCount + 1 markers are drawn, one per tab. For
        // example, with firstTabWidth 20 and tabWidth 32, marker 2 starts 52 px into the run.
        for (index in 0..content.fullTabsCount) {
          val (x, width) =
            if (index == 0) {
              0 to content.firstTabWidth.round()
            } else {
              val x = (content.firstTabWidth + (content.tabWidth * (index - 1))).round()
              x to content.tabWidth.round()
            }
          // Each bar is inset 1 dp on the left and is 2 dp shorter than its tab, leaving a gap
          // between neighbours. At density 1, a 32 px tab gives a 30 px bar starting 1 px in.
          val tabPadding = 1.dp.roundToPx()
          val rect =
            Rect.makeXYWH(
              tabsLeft + x + tabPadding,
              top.toFloat(),
              (width - 2.dp.roundToPx()).toFloat(),
              thickness.toFloat(),
            )
          canvas.drawRect(rect.toComposeRect(), paint.asComposePaint())
        }
      }
    }

    // Strikethroughs are drawn last so they cross over the painted text.
    val throughDecorations = decorations.filter { it.data.position == ElnoviaTextDecoration.Position.THROUGH }

    renderDecorations(
      monospacedFontMetrics = monospacedFontMetrics,
      emptyDecorationWidth = emptyDecorationWidth,
      decorationFallbackColor = decorationFallbackColor,
      overlinePosition = minOverlinePosition,
      strikethroughPosition = avgStrikethroughPosition,
      underlinePosition = maxUnderlinePosition,
      decorations = throughDecorations,
    )
  }
}

private fun DrawScope.renderDecorations(
  monospacedFontMetrics: MonospacedFontMetrics,
  emptyDecorationWidth: Dp,
  decorationFallbackColor: Color,
  overlinePosition: Int,
  strikethroughPosition: Int,
  underlinePosition: Int,
  decorations: List<FractionalPhysicalRange<ElnoviaTextDecoration>>,
) {
  // Decoration positions are shifted down by the rounded top half-leading, and bounds span the
  // rounded effective line height.
  val physicalTopHalfLeading = monospacedFontMetrics.topHalfLeading.roundToPx()
  val metrics = TextDecorationMetrics(
    baseThickness = ElnoviaTextDecoration.defaultThickness(monospacedFontMetrics.fontSize, this),
    overlinePosition = overlinePosition + physicalTopHalfLeading,
    strikethroughPosition = strikethroughPosition + physicalTopHalfLeading,
    underlinePosition = underlinePosition + physicalTopHalfLeading,
    bounds = 0..monospacedFontMetrics.effectiveLineHeight.roundToPx(),
  )
  for ((_, _, start, end, decoration) in decorations) {
    val s = start.round()
    // A range with end not past start is widened to emptyDecorationWidth so it stays visible. A
    // start of 50.2 with a 4 px width gives 50 to 54.
    val e = if (end > start) end.round() else (start + emptyDecorationWidth.toPx()).round()
    renderDecoration(scope = this, decoration = decoration, metrics = metrics, start = s, end = e, color = decorationFallbackColor)
  }
}
