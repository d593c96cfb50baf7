package fleet.compose.theme.text

import org.jetbrains.skia.Font

// Separate file: on the JVM this function and the `cachedMetrics` getter share one signature.
/** Metrics of a font from [FontCache.findFont], measured on first use. */
fun Font.getCachedMetrics(): FontMetricsInfo = FontCache.metricsOf(this)
