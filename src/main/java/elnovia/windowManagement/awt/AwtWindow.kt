/*
 * Wraps a Swing JFrame as a Window. A focusable component inside the frame turns AWT mouse, wheel,
 * key, resize and close input into WindowEvents, which go to the manager's dispatchEvent. Before
 * input that carries modifiers is sent, the current keyboard modifiers are synced, so a
 * ModifiersChanged event comes first. Drawing renders into a Skia raster surface sized in physical
 * pixels, copies the pixels into a BufferedImage and repaints the component, which scales that
 * image onto its logical area. scheduleRedraw uses an atomic flag to fold many requests into one
 * posted RedrawRequested event, and close disposes the frame and surface once and tells the
 * manager.
 */
package elnovia.windowManagement.awt

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Point
import java.awt.Toolkit
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.KeyListener
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.event.MouseWheelEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent as AwtWindowEvent
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.WindowConstants
import kotlin.math.roundToInt
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Color
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Surface

/**
 * A JFrame whose content component shows a Skia raster surface of the content's physical size.
 * AWT input on the component becomes [WindowEvent]s sent through the manager.
 */
internal class AwtWindow(
  override val windowId: Long,
  private val manager: AwtWindowManager,
  title: String,
  size: IntSize,
) : Window {
  private val frame = JFrame(title)
  private var surface: Surface? = null
  private var image: BufferedImage? = null
  /**
   * True from the first scheduleRedraw until the posted task runs; while it is true, further
   * requests post nothing, so many requests give one RedrawRequested.
   */
  private val redrawPending = AtomicBoolean(false)
  /**
   * The last modifiers seen. syncModifiers compares against it so ModifiersChanged is sent only on
   * a change, and MouseInput and KeyboardInput carry its value after the sync.
   */
  private var modifiers = ModifiersState.Empty
  /**
   * Set only by close. It makes close run once and stops a redraw posted earlier from sending an
   * event for a closed window.
   */
  private var closed = false

  private val content = object : JComponent() {
    override fun paintComponent(g: Graphics) {
      // The image has physical pixels; drawn at the logical size it maps one to one on the screen.
      image?.let { g.drawImage(it, 0, 0, width, height, null) }
    }
  }

  override var onCloseRequest: (() -> Unit)? = null

  init {
    content.preferredSize = Dimension(size.width, size.height)
    content.isFocusable = true
    // Tab and Shift+Tab are keys for the content, not AWT focus traversal.
    content.focusTraversalKeysEnabled = false
    // The frame never closes itself; closing goes through the windowClosing listener below, so
    // onCloseRequest can decide.
    frame.defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
    frame.contentPane.add(content)
    frame.pack()
    frame.setLocationRelativeTo(null)
    frame.addWindowListener(object : WindowAdapter() {
      override fun windowClosing(e: AwtWindowEvent) {
        // With a handler, only the handler runs and the window stays open until something calls
        // close; with none, the window closes at once.
        onCloseRequest?.invoke() ?: close()
      }
    })
    content.addComponentListener(object : ComponentAdapter() {
      override fun componentResized(e: ComponentEvent) {
        // Reports the new logical size, then asks for a redraw so the surface is rebuilt at the
        // new physical size.
        send(WindowEvent.Resized, WindowEvent.Resized(windowId, logicalSize))
        scheduleRedraw()
      }
    })
    content.addMouseListener(object : MouseListener {
      override fun mousePressed(e: MouseEvent) = mouseButton(e, true)
      override fun mouseReleased(e: MouseEvent) = mouseButton(e, false)
      override fun mouseClicked(e: MouseEvent) {}
      override fun mouseEntered(e: MouseEvent) {
        syncModifiers(e)
        send(WindowEvent.CursorEnteredWindow, WindowEvent.CursorEnteredWindow(windowId, position(e)))
      }
      override fun mouseExited(e: MouseEvent) {
        send(WindowEvent.CursorLeftWindow, WindowEvent.CursorLeftWindow(windowId))
      }
    })
    content.addMouseMotionListener(object : MouseMotionListener {
      override fun mouseMoved(e: MouseEvent) = cursorMoved(e)
      override fun mouseDragged(e: MouseEvent) = cursorMoved(e)
    })
    content.addMouseWheelListener { e: MouseWheelEvent ->
      syncModifiers(e)
      // Fractional rotation from fine-grained wheels is kept as is, not rounded to whole notches.
      val notches = e.preciseWheelRotation.toFloat()
      // Shift turns the vertical wheel into horizontal scrolling.
      val (dx, dy) = if (e.isShiftDown) notches to 0f else 0f to notches
      send(WindowEvent.MouseWheelTurned, WindowEvent.MouseWheelTurned(windowId, position(e), dx, dy))
    }
    content.addKeyListener(object : KeyListener {
      override fun keyPressed(e: KeyEvent) = key(e, true)
      override fun keyReleased(e: KeyEvent) = key(e, false)
      override fun keyTyped(e: KeyEvent) {
        val c = e.keyChar
        // Only printable characters become KeyTyped; characters such as Backspace are dropped here
        // and reach handlers only as KeyboardInput.
        if (c != KeyEvent.CHAR_UNDEFINED && !c.isISOControl()) {
          send(WindowEvent.KeyTyped, WindowEvent.KeyTyped(windowId, c.toString()))
        }
      }
    })
    frame.isVisible = true
    // Asked for after the frame is shown, so keys reach the content from the start.
    content.requestFocusInWindow()
  }

  private fun <T : WindowEvent> send(type: elnovia.windowManagement.api.EventType<T>, data: T) {
    manager.dispatchEvent(Event(type, data))
  }

  private fun position(e: MouseEvent) = Offset(e.x.toFloat(), e.y.toFloat())

  /** Sends ModifiersChanged when the modifiers held with [e] differ from the last ones seen. */
  private fun syncModifiers(e: InputEvent) {
    // The checks below test the extended DOWN masks; for example, with Ctrl and Shift held, shift
    // and ctrl are true and alt and meta are false.
    val ex = e.modifiersEx
    val state = ModifiersState(
      shift = ex and InputEvent.SHIFT_DOWN_MASK != 0,
      ctrl = ex and InputEvent.CTRL_DOWN_MASK != 0,
      alt = ex and InputEvent.ALT_DOWN_MASK != 0,
      meta = ex and InputEvent.META_DOWN_MASK != 0,
    )
    if (state != modifiers) {
      modifiers = state
      send(WindowEvent.ModifiersChanged, WindowEvent.ModifiersChanged(windowId, state))
    }
  }

  private fun mouseButton(e: MouseEvent, pressed: Boolean) {
    // A press gives the content keyboard focus, so the keys that follow reach it.
    if (pressed) content.requestFocusInWindow()
    syncModifiers(e)
    send(WindowEvent.MouseInput, WindowEvent.MouseInput(windowId, position(e), e.button, pressed, modifiers))
  }

  private fun cursorMoved(e: MouseEvent) {
    syncModifiers(e)
    send(WindowEvent.CursorMoved, WindowEvent.CursorMoved(windowId, position(e)))
  }

  private fun key(e: KeyEvent, pressed: Boolean) {
    syncModifiers(e)
    send(WindowEvent.KeyboardInput, WindowEvent.KeyboardInput(windowId, e.keyCode, pressed, modifiers))
  }

  override var title: String
    get() = frame.title
    set(value) {
      // Skips unchanged titles; the Window composable assigns the title on every recomposition.
      if (frame.title != value) frame.title = value
    }

  /**
   * The frame's screen scale, for example 2.0 on a display scaled to 200%.
   */
  override val scaleFactor: Double
    get() = frame.graphicsConfiguration.defaultTransform.scaleX

  override val logicalSize: IntSize
    get() = IntSize(content.width, content.height)

  override var isCursorVisible: Boolean = true
    set(value) {
      field = value
      // Hiding swaps in a blank 1×1 cursor; showing restores pointerCursor, which went on taking
      // new values while hidden.
      content.cursor = if (value) pointerCursor else blankCursor
    }

  override var pointerCursor: Cursor = Cursor.getDefaultCursor()
    set(value) {
      field = value
      // While the cursor is hidden, a new cursor is only stored; it is shown when the cursor
      // becomes visible again.
      if (isCursorVisible) content.cursor = value
    }

  override fun draw(drawer: (Canvas) -> Unit) {
    val scale = scaleFactor
    // The content's physical size, at least 1×1 so a collapsed window still gets a valid surface;
    // for example, 800×600 logical at scale 1.5 gives 1200×900.
    val width = maxOf(1, (content.width * scale).roundToInt())
    val height = maxOf(1, (content.height * scale).roundToInt())
    // Reuses the surface while its size matches; otherwise closes the old one and makes a new one.
    val s = surface?.takeIf { it.width == width && it.height == height } ?: run {
      surface?.close()
      Surface.makeRasterN32Premul(width, height).also { surface = it }
    }
    // Cleared to white before each draw, so drawer starts on a blank frame.
    s.canvas.clear(Color.WHITE)
    drawer(s.canvas)
    // Copy the pixels out: BGRA bytes in memory are ARGB ints in little-endian order.
    val bitmap = Bitmap()
    bitmap.allocPixels(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.PREMUL))
    s.readPixels(bitmap, 0, 0)
    val bytes = bitmap.readPixels()!!
    bitmap.close()
    // The image is likewise kept while its size matches; a replacement image becomes what snapshot
    // returns.
    val target = image?.takeIf { it.width == width && it.height == height }
      ?: BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE).also { image = it }
    // Writes the pixels straight into the image's int array; both are width × height and
    // premultiplied.
    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
      .get((target.raster.dataBuffer as DataBufferInt).data)
    // Swing paints later, when paintComponent shows the new image.
    content.repaint()
  }

  override fun scheduleRedraw() {
    if (redrawPending.compareAndSet(false, true)) {
      manager.post {
        // Cleared before sending, so a request made while handlers run posts a new redraw instead
        // of being lost.
        redrawPending.set(false)
        if (!closed) send(WindowEvent.RedrawRequested, WindowEvent.RedrawRequested(windowId))
      }
    }
  }

  override fun snapshot(): BufferedImage? = image

  override fun close() {
    // Later calls, including windowClosing on an already closed frame, return at once.
    if (closed) return
    closed = true
    frame.dispose()
    surface?.close()
    surface = null
    // Removes the window from the manager's open windows, which can end awaitLastWindowClosed.
    manager.windowClosed(this)
  }

  private companion object {
    /**
     * Created on the first hide and then shared by all windows.
     */
    val blankCursor: Cursor by lazy {
      Toolkit.getDefaultToolkit().createCustomCursor(BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), Point(0, 0), "blank")
    }
  }
}
