package elnovia.windowManagement.api

import androidx.compose.ui.unit.IntSize
import elnovia.windowManagement.awt.AwtWindowManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.StateFlow

/**
 * Owns the windows and the dispatch thread. Window events go to [registry]'s handlers on that
 * thread; after each batch of events or posted tasks an EventsCleared event follows.
 */
interface WindowManager : CoroutineContext.Element {
  val registry: EventHandlerRegistry

  /** The open windows. */
  val windows: StateFlow<List<Window>>

  fun openWindow(title: String, size: IntSize): Window
  fun findWindow(windowId: Long): Window?

  /** Runs [task] on the dispatch thread later; an EventsCleared event follows. Any thread. */
  fun post(task: () -> Unit)

  /** Runs the handlers for [event] on the dispatch thread: right away when called there. */
  fun dispatchEvent(event: Event<*>)

  val isEventThread: Boolean

  fun browse(url: String)

  companion object Key : CoroutineContext.Key<WindowManager>
}

/** Creates the window manager of this process (AWT/Swing), sending events to [registry]. */
fun WindowManager(registry: EventHandlerRegistry): WindowManager = AwtWindowManager(registry)
