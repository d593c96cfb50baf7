package fleet.compose.theme.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.toSkTextStyle
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.remember
import org.jetbrains.skia.paragraph.Paragraph
import org.jetbrains.skia.paragraph.ParagraphBuilder
import org.jetbrains.skia.paragraph.ParagraphStyle
import kotlin.math.ceil
import kotlin.math.roundToInt

/** One run of text in one spec and colour. */
class TextPart internal constructor(
  internal val text: String,
  internal val color: Color,
  internal val fontFeatures: Map<FontFeatureTag, Int>?,
) {
  override fun equals(other: Any?): Boolean =
    other is TextPart && text == other.text && color == other.color && fontFeatures == other.fontFeatures

  override fun hashCode(): Int = (text.hashCode() * 31 + color.hashCode()) * 31 + fontFeatures.hashCode()
}

/** Collects the parts of a [TextH] line. */
class TextHScope internal constructor() {
  internal val parts = ArrayList<TextPart>()

  operator fun TextPart.unaryPlus() {
    parts.add(this)
  }
}

/** A part in the line's style with [features] added. */
fun FontFeatureText(text: String, features: Map<FontFeatureTag, Int>, color: Color): TextPart =
  TextPart(text, color, features)

/** A part in the line's style as it is. */
fun RegularText(text: String, color: Color): TextPart = TextPart(text, color, null)

/** One line of text made of the parts [inlineContent] adds, all in the text style of [style]. */
@Composable
fun ElnoviaContext.TextH(style: ThemeKey<TextSpec>, inlineContent: TextHScope.() -> Unit) {
  val spec = theme[style]
  val parts = TextHScope().apply(inlineContent).parts
  ParagraphText(parts.map { (it.fontFeatures?.let { features -> spec.withFeatures(features) } ?: spec) to it }, null, Modifier)
}

/**
 * One line of [text] in [color]. The text spec is [textSpec], else the theme's [styleKey] (default text style
 * without one); [fontFeatures] add to the spec's. [decoration] is drawn over, under or through the text.
 */
@Composable
fun ElnoviaContext.UiText(
  text: String,
  color: Color = LocalContentColor.current,
  styleKey: ThemeKey<TextSpec>? = TextStyleKeys.default,
  textSpec: TextSpec? = null,
  fontFeatures: Map<FontFeatureTag, Int>? = null,
  decoration: ElnoviaTextDecoration? = null,
  modifier: Modifier = Modifier,
) {
  val baseSpec = textSpec ?: theme[styleKey ?: TextStyleKeys.default]
  val spec = fontFeatures?.let { baseSpec.withFeatures(it) } ?: baseSpec
  ParagraphText(listOf(spec to TextPart(text, color, null)), decoration, modifier)
}

/** Plain text in [color], in the default text style. */
@Composable
fun ElnoviaContext.Text(text: String, color: Color) {
  UiText(text, color)
}

private fun TextSpec.withFeatures(features: Map<FontFeatureTag, Int>): TextSpec =
  if (features.isEmpty()) this else copy(fontFeatures = fontFeatures + features)

/** A laid out single-line paragraph and its size in pixels. */
private class MeasuredText(val paragraph: Paragraph, val width: Int, val height: Int, val fontSize: Float)

private fun measureText(parts: List<Pair<TextSpec, TextPart>>, density: Density): MeasuredText {
  val fontCollection = FontCache.fontCollection
  val builder = ParagraphBuilder(ParagraphStyle(), fontCollection)
  for ((spec, part) in parts) {
    builder.pushStyle(spec.toSkTextStyle(density, part.color, fontCollection))
    builder.addText(part.text)
    builder.popStyle()
  }
  val paragraph = builder.build()
  paragraph.layout(Float.POSITIVE_INFINITY)
  val fontSize = (parts.firstOrNull()?.first?.fontSpec?.size ?: 0f) * density.density
  return MeasuredText(paragraph, ceil(paragraph.maxIntrinsicWidth).toInt(), ceil(paragraph.height).toInt(), fontSize)
}

/** Draws the parts as one line, sized to the text. */
private fun ElnoviaContext.ParagraphText(
  parts: List<Pair<TextSpec, TextPart>>,
  decoration: ElnoviaTextDecoration?,
  modifier: Modifier,
) {
  val density = LocalDensity.current
  val measured = remember(parts, density) { measureText(parts, density) }
  val size = with(density) { androidx.compose.ui.unit.DpSize(measured.width.toDp(), measured.height.toDp()) }
  Canvas(modifier.size(size)) {
    val canvas = drawContext.canvas.nativeCanvas
    measured.paragraph.paint(canvas, 0f, 0f)
    if (decoration != null) {
      val line = measured.paragraph.lineMetrics.firstOrNull()
      val baseline = line?.baseline?.toFloat() ?: measured.height.toFloat()
      val ascent = line?.ascent?.toFloat() ?: measured.fontSize
      val descent = line?.descent?.toFloat() ?: 0f
      val metrics = TextDecorationMetrics(
        ElnoviaTextDecoration.defaultThickness(measured.fontSize),
        (baseline - ascent).roundToInt(),
        (baseline - ascent * 0.3f).roundToInt(),
        (baseline + descent * 0.4f).roundToInt(),
        0 until measured.height,
      )
      decoration.render(canvas, metrics, 0, measured.width, parts.firstOrNull()?.second?.color ?: Color.Unspecified)
    }
  }
}
