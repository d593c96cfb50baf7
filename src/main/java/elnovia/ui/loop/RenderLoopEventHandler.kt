/*
 * Entry handler for render-loop events. On EventsCleared it runs reconcile directly when the app
 * is headless, in test mode or has no window drawers. Otherwise it hands the event to a new
 * WindowEventHandler, which leads on to redraw handling. In every case the event is reported as
 * unhandled.
 */
package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.scene.LaunchCommand

import fleet.preferences.isFleetTestMode
import fleet.tracing.runtime.Span
import fleet.util.AtomicRef

import java.util.HashMap

import kotlin.Unit
import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.EventsCleared
import elnovia.windowManagement.extensions.WindowEvent

import org.jetbrains.skia.Canvas

/**
 * Its parameters are the same shared objects that get passed down unchanged to WindowEventHandler
 * and from there to RedrawRequestedHandler.
 */
internal class RenderLoopEventHandler(
  private val windowContentDrawers: HashMap<Long, (Canvas) -> Unit>,
  private val renderPerfMetrics: RenderPerfMetrics,
  private val drainableDispatcher: DrainableCoroutineDispatcher,
  private val frameCompletionCallbacks: AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>>,
  private val framesFlow: MutableSharedFlow<RenderLoop.FrameInfo>,
  private val broadcastFrameClock: BroadcastFrameClock,
  private val frameInvalidationCallbacks: AtomicRef<PersistentList<() -> Boolean>>,
  private val renderLoopSpan: Span,
  private val frameRequested: Ref.BooleanRef,
  private val elnovia: Elnovia,
  private val delaying: Ref.ObjectRef<ArrayDeque<() -> Unit>>,
  private val launchCommandChannel: Channel<LaunchCommand>,
  private val windowManager: WindowManager
) : (Event<*>) -> EventHandlerResult {

  /**
   * The system property is read again on each call, so changing it at run time takes effect with
   * the next event.
   */
  override fun invoke(event: Event<*>): EventHandlerResult {
    // Headless and test runs reconcile on every EventsCleared instead of waiting for redraw requests
    val headlessOrTestMode = (System.getProperty("elnovia.render.mode") == "headless") || isFleetTestMode()
    // Example: in normal mode, EventsCleared with one drawer registered skips this branch and goes
    // to the else. With an empty drawer map, the same event reconciles here.
    if (event.isOfType(EventsCleared) && (headlessOrTestMode || windowContentDrawers.isEmpty())) {
      reconcile(
        renderPerfMetrics, drainableDispatcher, frameCompletionCallbacks,
        framesFlow, broadcastFrameClock, frameInvalidationCallbacks,
        renderLoopSpan, frameRequested, elnovia, delaying, launchCommandChannel
      )
    }
    else {
      // A new WindowEventHandler is built for each event that reaches this branch, and its result
      // is discarded.
      event.letIfIs(WindowEvent, WindowEventHandler(
        renderPerfMetrics, drainableDispatcher, frameCompletionCallbacks, framesFlow, broadcastFrameClock,
        frameInvalidationCallbacks, renderLoopSpan, frameRequested, elnovia, delaying, launchCommandChannel,
        windowManager, windowContentDrawers
      ))
    }
    // Returned from both branches, so this handler never marks an event as handled.
    return EventHandlerResult.Unhandled
  }

}
