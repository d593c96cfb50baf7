/*
 * Caches Skia text objects built from the machine's default font manager. findFont keys each font
 * on its spec, the density scale and the raster settings. On a miss it matches a typeface by
 * family and style, falling back to the legacy default typeface, and sizes the font by spec size
 * times density. It then applies the raster settings through toSkEdging and toSkHinting. metricsOf
 * measures each font once and keys the result on that exact Font instance. Each map is guarded by
 * its own lock, and no entry is ever removed.
 */
package fleet.compose.theme.text

import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing
import androidx.compose.ui.unit.Density
import java.util.IdentityHashMap
import org.jetbrains.skia.Font
import org.jetbrains.skia.FontEdging
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.FontHinting as SkFontHinting

/**
 * Fonts of the machine (FontMgr.default): one paragraph font collection and sized Skia fonts,
 * each created once per spec, density and raster settings.
 */
object FontCache {
  val fontCollection: FontCollection = FontCollection().setDefaultFontManager(FontMgr.default)

  /**
   * The key holds only density.density, so fontScale has no effect on the size.
   */
  private data class FontKey(val fontSpec: FontSpec, val density: Float, val settings: FontRasterizationSettings)

  private val fonts = HashMap<FontKey, Font>()
  /**
   * Keyed by identity rather than equality, so the cache works as one only for the same Font
   * object. findFont returns one instance per key, so its fonts are measured once.
   */
  private val metrics = IdentityHashMap<Font, FontMetricsInfo>()

  fun findFont(fontSpec: FontSpec, density: Density, fontRasterSettings: FontRasterizationSettings): Font =
    synchronized(fonts) {
      fonts.getOrPut(FontKey(fontSpec, density.density, fontRasterSettings)) {
        val style = fontSpec.skFontStyle()
        // When the family has no match, a typeface is made with an empty family name in the same
        // style.
        val typeface = FontMgr.default.matchFamilyStyle(fontSpec.family, style)
          ?: FontMgr.default.legacyMakeTypeface("", style)
        // The size is in pixels: a 13 px spec at density 2 makes a 26 px font.
        Font(typeface, fontSpec.size * density.density).apply {
          edging = fontRasterSettings.smoothing.toSkEdging()
          hinting = fontRasterSettings.hinting.toSkHinting()
          isSubpixel = fontRasterSettings.subpixelPositioning
          isAutoHintingForced = fontRasterSettings.autoHintingForced
        }
      }
    }

  internal fun metricsOf(font: Font): FontMetricsInfo =
    synchronized(metrics) {
      metrics.getOrPut(font) {
        // The width of "m" serves as the width of one cell in a monospaced grid.
        FontMetricsInfo(spaceWidth = font.measureTextWidth(" "), symbolWidth = font.measureTextWidth("m"))
      }
    }
}

/**
 * Widths measured once per font: a space, and one cell of a monospaced grid.
 */
data class FontMetricsInfo(val spaceWidth: Float, val symbolWidth: Float)

/** Metrics of a font from [FontCache.findFont], measured on first use. */
val Font.cachedMetrics: FontMetricsInfo
  get() = FontCache.metricsOf(this)

/**
 * Each Compose smoothing mode maps to exactly one Skia edging mode.
 */
internal fun FontSmoothing.toSkEdging(): FontEdging = when (this) {
  FontSmoothing.None -> FontEdging.ALIAS
  FontSmoothing.AntiAlias -> FontEdging.ANTI_ALIAS
  FontSmoothing.SubpixelAntiAlias -> FontEdging.SUBPIXEL_ANTI_ALIAS
}

/**
 * Each Compose hinting level maps to the Skia level of the same name.
 */
internal fun FontHinting.toSkHinting(): SkFontHinting = when (this) {
  FontHinting.None -> SkFontHinting.NONE
  FontHinting.Slight -> SkFontHinting.SLIGHT
  FontHinting.Normal -> SkFontHinting.NORMAL
  FontHinting.Full -> SkFontHinting.FULL
}
