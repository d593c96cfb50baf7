package fleet.compose.theme.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import org.jetbrains.skia.BlendMode
import org.jetbrains.skia.ColorFilter
import org.jetbrains.skia.Data
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect
import org.jetbrains.skia.svg.SVGDOM

/** The size of an icon whose caller gives none. */
val ElnoviaContext.defaultIconSize: DpSize
  get() = DpSize(16.dp, 16.dp)

/**
 * Draws the SVG named by [iconKey] at [size], tinted with the palette's `"icon"` colour (the content colour
 * without a palette) and turned clockwise around its centre by [rotation] degrees.
 */
@Composable
fun ElnoviaContext.Icon(
  iconKey: ThemeKey<String>,
  size: DpSize = defaultIconSize,
  palette: Map<String, Color>? = null,
  rotation: State<Float>? = null,
  modifier: Modifier = Modifier,
) {
  val name = theme[iconKey]
  val tint = palette?.get("icon") ?: LocalContentColor.current
  val angle = rotation?.value ?: 0f
  Canvas(modifier.size(size)) {
    drawIcon(name, tint, angle)
  }
}

/** Draws the SVG named by [iconKey] filling the size that [modifier] gives it, tinted like [Icon]. */
@Composable
fun ElnoviaContext.SvgIcon(
  iconKey: ThemeKey<String>,
  modifier: Modifier = Modifier,
  palette: Map<String, Color>? = null,
) {
  val name = theme[iconKey]
  val tint = palette?.get("icon") ?: LocalContentColor.current
  Canvas(modifier) {
    drawIcon(name, tint, 0f)
  }
}

fun Modifier.elnoviaSize(size: DpSize): Modifier = size(size)

/** Empty horizontal space of [width]. */
@Composable
fun ElnoviaContext.elnoviaSpacer(width: Dp) {
  Spacer(Modifier.width(width))
}

/** Parsed icon files by name; a name without a file maps to null and draws nothing. */
private val svgCache = HashMap<String, SVGDOM?>()

private fun loadSvg(name: String): SVGDOM? = synchronized(svgCache) {
  svgCache.getOrPut(name) {
    val file = if (name.endsWith(".svg")) name else "$name.svg"
    val bytes = Thread.currentThread().contextClassLoader?.getResourceAsStream("icons/$file")?.use { it.readBytes() }
      ?: ElnoviaContext::class.java.classLoader.getResourceAsStream("icons/$file")?.use { it.readBytes() }
    bytes?.let { SVGDOM(Data.makeFromBytes(it)) }
  }
}

private fun DrawScope.drawIcon(name: String, tint: Color, rotationDegrees: Float) {
  val svg = loadSvg(name) ?: return
  val canvas = drawContext.canvas.nativeCanvas
  val width = size.width
  val height = size.height
  canvas.save()
  if (rotationDegrees != 0f) canvas.rotate(rotationDegrees, width / 2f, height / 2f)
  // The art is drawn into a layer whose colour filter keeps its coverage and replaces its colour.
  val tintPaint = Paint().apply { colorFilter = ColorFilter.makeBlend(tint.toArgb(), BlendMode.SRC_IN) }
  canvas.saveLayer(Rect.makeWH(width, height), tintPaint)
  synchronized(svg) {
    svg.setContainerSize(width, height)
    svg.render(canvas)
  }
  canvas.restore()
  canvas.restore()
}
