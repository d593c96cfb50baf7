/*
 * Narrows a window event to a redraw request. If it is one, it passes it to a new
 * RedrawRequestedHandler that carries the shared render-loop state plus the original event, and
 * returns that handler's Result.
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
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

import org.jetbrains.skia.Canvas

/**
 * Constructed per event by RenderLoopEventHandler, which ignores whatever this returns.
 */
internal class WindowEventHandler(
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
  private val windowContentDrawers: HashMap<Long, (Canvas) -> Unit>
) : (Event<WindowEvent>) -> Result<Unit?>? {

  /**
   * The returned Result is the one RedrawRequestedHandler produced, so a paint failure arrives
   * here as a failure value rather than as a throw.
   */
  override fun invoke(windowEvent: Event<WindowEvent>): Result<Unit?>? {
    // The original windowEvent is passed along because RedrawRequestedHandler reads the window id
    // from it, not from the narrowed redraw event.
    return windowEvent.letIfIs(WindowEvent.RedrawRequested,
      RedrawRequestedHandler(renderPerfMetrics, drainableDispatcher, frameCompletionCallbacks,
        framesFlow, broadcastFrameClock, frameInvalidationCallbacks,
        renderLoopSpan, frameRequested, elnovia, delaying, launchCommandChannel, windowManager, windowEvent, windowContentDrawers
      ))
  }

}
