/*
 * Runs the windows on the AWT event thread. openWindow must be called there, and it adds each new
 * AwtWindow to a state flow; AwtWindow.close removes it again. Events and posted tasks reach the
 * registry's handlers on that thread, and each of them schedules an EventsCleared event that runs
 * after the work already queued, with an atomic flag folding a burst into one.
 */
package elnovia.windowManagement.awt

import androidx.compose.ui.unit.IntSize
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventsCleared
import java.awt.Desktop
import java.awt.EventQueue
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The window manager on AWT/Swing: the dispatch thread is the AWT event thread. */
internal class AwtWindowManager(
  override val registry: EventHandlerRegistry,
) : AbstractCoroutineContextElement(WindowManager), WindowManager {
  /**
   * Ids start at 1 and are never reused, so findWindow returns null for a closed window's id.
   */
  private val nextWindowId = AtomicLong(1)
  private val eventsClearedPending = AtomicBoolean(false)
  private val openWindows = MutableStateFlow<List<Window>>(emptyList())

  override val windows: StateFlow<List<Window>> get() = openWindows

  override fun openWindow(title: String, size: IntSize): Window {
    check(isEventThread) { "windows are opened on the AWT event thread" }
    val window = AwtWindow(nextWindowId.getAndIncrement(), this, title, size)
    // Assigning a new list lets collectors of windows see each change.
    openWindows.value += window
    return window
  }

  internal fun windowClosed(window: Window) {
    openWindows.value -= window
  }

  override fun findWindow(windowId: Long): Window? = openWindows.value.firstOrNull { it.windowId == windowId }

  override fun post(task: () -> Unit) {
    EventQueue.invokeLater {
      try {
        task()
      } finally {
        // In a finally block, so EventsCleared follows even a task that throws.
        scheduleEventsCleared()
      }
    }
  }

  override fun dispatchEvent(event: Event<*>) {
    if (isEventThread) {
      try {
        registry.handle(event)
      } finally {
        scheduleEventsCleared()
      }
    } else {
      // Off the event thread the event is posted, and post then schedules EventsCleared.
      post { registry.handle(event) }
    }
  }

  /** One EventsCleared after everything already queued on the event thread. */
  private fun scheduleEventsCleared() {
    if (eventsClearedPending.compareAndSet(false, true)) {
      EventQueue.invokeLater {
        // Cleared before handling, so events dispatched by EventsCleared handlers schedule another
        // one.
        eventsClearedPending.set(false)
        registry.handle(Event(EventsCleared, Unit))
      }
    }
  }

  override val isEventThread: Boolean
    get() = EventQueue.isDispatchThread()

  override fun browse(url: String) {
    val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null
    if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
      error("cannot open $url: this desktop has no browser support")
    }
    desktop.browse(URI(url))
  }
}
