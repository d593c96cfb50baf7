package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import org.jetbrains.skia.FontFeature
import org.jetbrains.skia.FontSlant
import org.jetbrains.skia.FontStyle
import org.jetbrains.skia.FontWidth
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.TextStyle

/**
 * A font by family name, size in logical pixels (scaled by the density when drawn), weight and slant.
 */
data class FontSpec(
  val family: String,
  val size: Float,
  val weight: Int = 400,
  val italic: Boolean = false,
)

/**
 * Overrides parts of a [FontSpec]; a null field keeps the spec's value.
 */
data class FontModifier(
  val weight: Int? = null,
  val italic: Boolean? = null,
) {
  fun apply(fontSpec: FontSpec): FontSpec =
    fontSpec.copy(weight = weight ?: fontSpec.weight, italic = italic ?: fontSpec.italic)
}

/**
 * An OpenType feature tag such as `calt` (four letters).
 */
@JvmInline
value class FontFeatureTag(val tag: String) {
  companion object {
    val calt = FontFeatureTag("calt")
  }
}

/**
 * How a piece of text is set: font, OpenType features (tag to value) and the tab size in spaces.
 * Compared by value, so it can key caches.
 */
data class TextSpec(
  val fontSpec: FontSpec,
  val fontFeatures: Map<FontFeatureTag, Int> = emptyMap(),
  val tabSize: Int = 4,
)

internal fun FontSpec.skFontStyle(): FontStyle =
  FontStyle(weight, FontWidth.NORMAL, if (italic) FontSlant.ITALIC else FontSlant.UPRIGHT)

/**
 * A Skia paragraph text style for this spec, with the font size in physical pixels. A family that
 * [fontCollection] does not know falls back to its default font when the paragraph is shaped.
 */
@Suppress("UNUSED_PARAMETER")
fun TextSpec.toSkTextStyle(density: Density, foreground: Color, fontCollection: FontCollection): TextStyle =
  TextStyle()
    .setFontFamilies(arrayOf(fontSpec.family))
    .setFontSize(fontSpec.size * density.density)
    .setFontStyle(fontSpec.skFontStyle())
    .setColor(foreground.toArgb())
    .addFontFeatures(fontFeatures.map { (tag, value) -> FontFeature(tag.tag, value) }.toTypedArray())
