package fleet.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import org.jetbrains.skia.Color4f

/** The same colour as a Skia float colour (sRGB). */
fun Color.toSkija(): Color4f {
  val srgb = convert(ColorSpaces.Srgb)
  return Color4f(srgb.red, srgb.green, srgb.blue, srgb.alpha)
}
