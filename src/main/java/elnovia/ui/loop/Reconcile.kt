package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.scene.LaunchCommand
import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher
import fleet.tracing.runtime.Span
import fleet.tracing.withCurrentSpan
import fleet.util.AtomicRef
import fleet.util.frequentSpan
import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Ref
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One frame: runs queued effects, ticks the frame clock, updates the composition (with the
 * invalidation callbacks, see [FrameUpdate]), then runs the completion callbacks
 * and publishes the frame. The holders are shared with the render loop, which passes them here.
 */
internal fun reconcile(
  renderPerfMetrics: RenderPerfMetrics,
  drainableDispatcher: DrainableCoroutineDispatcher,
  frameCompletionCallbacks: AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>>,
  framesFlow: MutableSharedFlow<RenderLoop.FrameInfo>,
  broadcastFrameClock: BroadcastFrameClock,
  frameInvalidationCallbacks: AtomicRef<PersistentList<() -> Boolean>>,
  renderLoopSpan: Span,
  frameRequested: Ref.BooleanRef,
  elnovia: Elnovia,
  delaying: Ref.ObjectRef<ArrayDeque<() -> Unit>>,
  launchCommandChannel: Channel<LaunchCommand>,
) {
  renderPerfMetrics.startReconcile()

  // run effects dispatched since the previous frame
  drainableDispatcher.drain()
  // Taken before the clock tick, so the reported duration covers frame-clock awaiters,
  // invalidation callbacks and reconcile.
  val start = System.nanoTime()
  broadcastFrameClock.sendFrame(System.nanoTime())

  withCurrentSpan(renderLoopSpan) {
    frequentSpan("frame") {
      FrameUpdate(frameRequested, frameInvalidationCallbacks.nullableList(), elnovia, delaying).invoke()
    }
  }

  val info =
    RenderLoop.FrameInfo(System.nanoTime() - start)
  // Each registered callback fires once; it must register again to see later frames.
  frameCompletionCallbacks.nullableList()
    .getAndSet(null)
    ?.forEach { closure ->
      closure(ClosureContext, info)
    }
  // With replay 1 and DROP_OLDEST, tryEmit never fails or suspends, and a new collector sees the
  // latest frame.
  framesFlow.tryEmit(info)

  launchCommandChannel.trySend(LaunchCommand.FlushLaunches)
  renderPerfMetrics.endReconcile()
}

/**
 * The callback lists are null while none is pending. The event handlers type them without the `?`;
 * both views are the same holder.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> AtomicRef<T?>.nonNullList(): AtomicRef<T> = this as AtomicRef<T>

@Suppress("UNCHECKED_CAST")
internal fun <T : Any> AtomicRef<T>.nullableList(): AtomicRef<T?> = this as AtomicRef<T?>
