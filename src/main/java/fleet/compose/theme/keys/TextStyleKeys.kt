package fleet.compose.theme.keys

import elnovia.model.ThemeKey
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec

/** The family of the default text styles: a sans-serif family that ships with common Linux systems. */
private const val defaultFontFamily = "DejaVu Sans"

/** Text style keys; sizes are in pixels at density 1. */
object TextStyleKeys {
  val default: ThemeKey<TextSpec> = ThemeKey("default", TextSpec(FontSpec(defaultFontFamily, 13f)))
  val small: ThemeKey<TextSpec> = ThemeKey("small", TextSpec(FontSpec(defaultFontFamily, 11f)))
  val light: ThemeKey<TextSpec> = ThemeKey("light", TextSpec(FontSpec(defaultFontFamily, 13f, weight = 300)))
  val regular: ThemeKey<TextSpec> = ThemeKey("regular", TextSpec(FontSpec(defaultFontFamily, 14f)))
}
