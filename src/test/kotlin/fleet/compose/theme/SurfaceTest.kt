/*
 * Paints a bordered surface, a chain of background and padding modifiers, and a Canvas in a real
 * 200x120 window. It then samples snapshot pixels to check where each colour lands. withWindow
 * polls until the probe pixel has the expected colour, which shows the content has been drawn.
 * Only then does it give the body a pixel reader.
 */
package fleet.compose.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.loop.withRenderLoopAndFrameClockSync
import elnovia.ui.window.Window
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.WindowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Shows [content] in a real window (run under Xvfb) and runs [body] once [x],[y] has colour [ready]. */
private fun withWindow(x: Int, y: Int, ready: Color, content: ElnoviaContext.() -> Unit, body: (pixel: (Int, Int) -> Int) -> Unit) =
  runBlocking {
    val registry = EventHandlerRegistry()
    val windowManager = WindowManager(registry)
    withContext(Dispatchers.Main + windowManager + registry) {
      withRenderLoopAndFrameClockSync(root = { Window("draw test", DpSize(200.dp, 120.dp), content = content) }) { _, _ ->
        val pixel = { px: Int, py: Int -> windowManager.windows.value.single().snapshot()!!.getRGB(px, py) }
        withTimeout(10_000) {
          // Reading can throw before the first snapshot exists, so runCatching turns a failure
          // into a retry.
          while (runCatching { pixel(x, y) }.getOrNull() != ready.toArgb()) delay(10)
        }
        body(pixel)
      }
    }
  }

class SurfaceTest {
  @Test
  fun `a surface paints its background inside its border, modifiers nest in chain order, a Canvas draws`() {
    // (40, 50) lies in the blue background of the surface.
    withWindow(40, 50, Color.Blue, {
      Box(Modifier.padding(start = 20.dp, top = 30.dp).size(40.dp).surface(Color.Blue, 4.dp, Color.Red, RectangleShape))
      Box(Modifier.padding(start = 140.dp, top = 30.dp).background(Color.Red).padding(4.dp).background(Color.Blue).size(10.dp))
      Canvas(Modifier.padding(start = 100.dp, top = 30.dp).size(20.dp)) {
        drawRect(Color.Green, topLeft = Offset(5f, 5f), size = Size(10f, 10f))
      }
    }) { pixel ->
      val red = Color.Red.toArgb()
      val blue = Color.Blue.toArgb()
      // The surface spans x 20..59 and y 30..69, with a 4-pixel border: red at 20..23 and 56..59,
      // blue at 24..55. The modifier box is red over x 140..157 (4 + 10 + 4) and blue over
      // 144..153. The samples just outside each edge are white.
      val white = Color.White.toArgb()
      // a row through the middle of the surface: outside, border, background, border, outside
      assertEquals(listOf(white, red, red, blue, blue, red, white), listOf(19, 20, 23, 24, 55, 59, 60).map { pixel(it, 50) })
      // a column: border on top and bottom
      assertEquals(listOf(white, red, blue, red, white), listOf(29, 31, 35, 68, 70).map { pixel(40, it) })
      // the first modifier is the outermost: red around the padding, blue inside it
      assertEquals(listOf(white, red, blue, blue, red, white), listOf(139, 140, 144, 153, 157, 158).map { pixel(it, 40) })
      // The Canvas starts at (100, 30), so its rect covers 105..114 by 35..44; (102, 32) is
      // outside it and (110, 40) is inside.
      assertEquals(listOf(white, Color.Green.toArgb()), listOf(pixel(102, 32), pixel(110, 40)))
    }
  }
}
