package elnovia.windowManagement.api

import androidx.compose.ui.unit.IntSize
import java.awt.image.BufferedImage
import org.jetbrains.skia.Canvas

/** A top-level window whose content is drawn with Skia. Created by [WindowManager.openWindow]. */
interface Window {
  val windowId: Long
  var title: String

  /** Physical pixels per logical pixel. */
  val scaleFactor: Double

  /** The content area's size in logical pixels. */
  val logicalSize: IntSize

  var isCursorVisible: Boolean

  /** The cursor shown over the content while the cursor is visible. */
  var pointerCursor: java.awt.Cursor

  /** Called when the user asks to close the window; when null the window just closes. */
  var onCloseRequest: (() -> Unit)?

  /** Draws into the window's surface with [drawer], then shows it. Runs on the dispatch thread. */
  fun draw(drawer: (Canvas) -> Unit)

  /** Posts one RedrawRequested event; requests made before it is handled are coalesced. Any thread. */
  fun scheduleRedraw()

  /** The last drawn surface, or null before the first draw. */
  fun snapshot(): BufferedImage?

  fun close()
}
