/*
 * Handles a redraw request. It runs reconcile with the shared render-loop state, then paints the
 * window named by the constructor's windowEvent with that window's registered drawer, timing the
 * paint. It returns the outcome as a Result and logs any failure.
 */
package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.scene.LaunchCommand

import fleet.tracing.runtime.Span
import fleet.util.AtomicRef

import java.util.HashMap

import kotlin.Result
import kotlin.Unit
import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ui.core.ElnoviaLogger
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.paint
import elnovia.windowManagement.extensions.window
import elnovia.windowManagement.extensions.windowId

import org.jetbrains.skia.Canvas

/**
 * Created per window event by WindowEventHandler, and holds only the objects it is given.
 */
internal class RedrawRequestedHandler(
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
  private val windowManager: WindowManager,
  private val windowEvent: Event<WindowEvent>,
  private val windowContentDrawers: HashMap<Long, (Canvas) -> Unit>
) : (Event<WindowEvent.RedrawRequested>) -> Result<Unit?> {
  override fun invoke(redrawEvent: Event<WindowEvent.RedrawRequested>): Result<Unit?> {
    // Runs outside runCatching and before the window lookup, so it happens even when nothing gets
    // painted, and its exceptions propagate instead of becoming a Result.
    reconcile(
      renderPerfMetrics, drainableDispatcher, frameCompletionCallbacks,
      framesFlow, broadcastFrameClock, frameInvalidationCallbacks,
      renderLoopSpan, frameRequested, elnovia, delaying, launchCommandChannel
    )

    // Gives success(null) when the window or its drawer is missing and success(Unit) after
    // painting, while any throw inside becomes a failure.
    val r = runCatching {
      windowManager.window(windowEvent.windowId)?.let { window ->
        windowContentDrawers[windowEvent.windowId]?.let { fn ->
          renderPerfMetrics.startPainting(window.windowId)
          // If paint throws, endPainting below is skipped and the exception lands in r.
          window.paint(fn)
          renderPerfMetrics.endPainting(window.windowId)
        }
      }
    }

    // The failure is logged and still returned, so callers see the same Result.
    r.exceptionOrNull()?.let {
      ElnoviaLogger.logger.error(it, "drawing failed")
    }

    return r
  }

}
