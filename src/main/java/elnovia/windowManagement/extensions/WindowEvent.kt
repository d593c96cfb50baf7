package elnovia.windowManagement.extensions

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventType
import elnovia.windowManagement.api.ModifiersState

/**
 * Input and window-state events of one window. Positions are logical pixels relative to the top-left
 * corner of the window's content.
 */
sealed class WindowEvent(val windowId: Long) {
  companion object : EventType<WindowEvent>()

  class CursorMoved(windowId: Long, val position: Offset) : WindowEvent(windowId) {
    companion object : EventType<CursorMoved>(WindowEvent)
  }

  /** A mouse button went down or up; [button] is 1 left, 2 middle, 3 right. */
  class MouseInput(
    windowId: Long,
    val position: Offset,
    val button: Int,
    val pressed: Boolean,
    val modifiers: ModifiersState,
  ) : WindowEvent(windowId) {
    companion object : EventType<MouseInput>(WindowEvent)
  }

  /** A wheel turn in notches; positive [deltaY] scrolls down, positive [deltaX] right. */
  class MouseWheelTurned(windowId: Long, val position: Offset, val deltaX: Float, val deltaY: Float) : WindowEvent(windowId) {
    companion object : EventType<MouseWheelTurned>(WindowEvent)
  }

  class CursorEnteredWindow(windowId: Long, val position: Offset) : WindowEvent(windowId) {
    companion object : EventType<CursorEnteredWindow>(WindowEvent)
  }

  class CursorLeftWindow(windowId: Long) : WindowEvent(windowId) {
    companion object : EventType<CursorLeftWindow>(WindowEvent)
  }

  /** A key went down or up; [keyCode] is a `java.awt.event.KeyEvent.VK_*` code. */
  class KeyboardInput(windowId: Long, val keyCode: Int, val pressed: Boolean, val modifiers: ModifiersState) : WindowEvent(windowId) {
    companion object : EventType<KeyboardInput>(WindowEvent)
  }

  /** Text typed with the keyboard (no control characters). */
  class KeyTyped(windowId: Long, val character: String) : WindowEvent(windowId) {
    companion object : EventType<KeyTyped>(WindowEvent)
  }

  class ModifiersChanged(windowId: Long, val state: ModifiersState) : WindowEvent(windowId) {
    companion object : EventType<ModifiersChanged>(WindowEvent)
  }

  class RedrawRequested(windowId: Long) : WindowEvent(windowId) {
    companion object : EventType<RedrawRequested>(WindowEvent)
  }

  /** The content area changed to [size] logical pixels. */
  class Resized(windowId: Long, val size: IntSize) : WindowEvent(windowId) {
    companion object : EventType<Resized>(WindowEvent)
  }
}

/** Sent after each batch of window events or posted tasks. Its data is [Unit]. */
object EventsCleared : EventType<Unit>()

val Event<WindowEvent>.windowId: Long
  get() = data.windowId

val Event<WindowEvent.ModifiersChanged>.state: ModifiersState
  get() = data.state
