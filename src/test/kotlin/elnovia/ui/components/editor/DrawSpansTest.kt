package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import elnovia.model.components.editor.RenderWhitespace
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextDecorationMetrics
import fleet.compose.theme.text.TextSpec
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Surface
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DrawSpansTest {
  @Test
  fun underlineIsBelowTheTextAndStrikethroughAcrossIt() {
    val density = Density(1f)
    val raster = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform()
    val spec = TextSpec(FontSpec("DejaVu Sans Mono", 20f))
    val spans = joinFontShreds(listOf(Shred(0, 4, emptyList(), false)), "HHHH", spec, Color.Black, density, raster, FontCache, false)
    val width = spans.single().content.width
    val decorations = listOf(
      FractionalPhysicalRange(0, 0, 0f, width, ElnoviaTextDecoration(color = Color.Red, position = ElnoviaTextDecoration.Position.UNDER)),
      FractionalPhysicalRange(0, 0, 0f, width, ElnoviaTextDecoration(color = Color.Blue, position = ElnoviaTextDecoration.Position.THROUGH)),
    )
    val w = 120
    val h = 40
    val surface = Surface.makeRasterN32Premul(w, h)
    surface.canvas.clear(0xFFFFFFFF.toInt())
    CanvasDrawScope().draw(density, LayoutDirection.Ltr, surface.canvas.asComposeCanvas(), Size(w.toFloat(), h.toFloat())) {
      drawSpans(spans, decorations, MonospacedFontMetrics(20.dp, 30.dp, 0.dp), Color.Gray, Color.Gray, Color.Green, RenderWhitespace.None, 2.dp)
    }
    val bitmap = Bitmap.makeFromImage(surface.makeImageSnapshot())
    val textRows = sortedSetOf<Int>()
    val redRows = sortedSetOf<Int>()
    val blueRows = sortedSetOf<Int>()
    for (y in 0 until h) for (x in 0 until w) {
      val c = bitmap.getColor(x, y)
      val r = (c shr 16) and 0xFF
      val g = (c shr 8) and 0xFF
      val b = c and 0xFF
      when {
        r > 200 && g < 60 && b < 60 -> redRows += y
        b > 200 && r < 60 && g < 60 -> blueRows += y
        r < 60 && g < 60 && b < 60 -> textRows += y
      }
    }
    assertTrue(textRows.isNotEmpty() && redRows.isNotEmpty() && blueRows.isNotEmpty(), "$textRows $redRows $blueRows")
    assertTrue(redRows.first() >= textRows.last(), "underline $redRows below text $textRows")
    assertTrue(blueRows.first() > textRows.first() && blueRows.last() < textRows.last(), "strikethrough $blueRows across text $textRows")
  }

  @Test
  fun borderWithoutBoundsThrows() {
    val surface = Surface.makeRasterN32Premul(20, 20)
    val metrics = TextDecorationMetrics(1f, 0, 8, 14, bounds = null)
    assertThrows(IllegalArgumentException::class.java) {
      ElnoviaTextDecoration(style = ElnoviaTextDecoration.Style.BORDER).render(surface.canvas, metrics, 0, 10, Color.Red)
    }
  }
}
