/*
 * Packages the render loop's shared state as a no-argument function, so a reconcile pass can be
 * passed around as a plain callback. Each call forwards all eleven captured values, in declaration
 * order, to reconcile, so every pass sees the same callback lists, flow, clock, channel and
 * mutable holders.
 */
package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.scene.LaunchCommand
import fleet.tracing.runtime.Span
import fleet.util.AtomicRef
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.jvm.internal.Ref
import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher

private class ReconcileCallback(
  @JvmField val renderPerfMetrics: RenderPerfMetrics,
  @JvmField val drainableDispatcher: DrainableCoroutineDispatcher,
  @JvmField val frameCompletionCallbacks: AtomicRef<PersistentList<((ClosureContext, RenderLoop.FrameInfo) -> Unit)>>,
  @JvmField val framesFlow: MutableSharedFlow<RenderLoop.FrameInfo>,
  @JvmField val broadcastFrameClock: BroadcastFrameClock,
  @JvmField val frameInvalidationCallbacks: AtomicRef<PersistentList<(() -> Boolean)>>,
  @JvmField val renderLoopSpan: Span,
  @JvmField val frameRequested: Ref.BooleanRef,
  @JvmField val elnovia: Elnovia,
  @JvmField val delaying: Ref.ObjectRef<ArrayDeque<(() -> Unit)>>,
  @JvmField val launchCommandChannel: Channel<LaunchCommand>,
) : (() -> Unit) {
  override operator fun invoke() {
    // frameRequested and delaying are Ref boxes, so any reassignment reconcile makes to them
    // persists and is seen by later calls of this callback.
    reconcile(
      renderPerfMetrics,
      drainableDispatcher,
      frameCompletionCallbacks,
      framesFlow,
      broadcastFrameClock,
      frameInvalidationCallbacks,
      renderLoopSpan,
      frameRequested,
      elnovia,
      delaying,
      launchCommandChannel,
    )
  }
}
