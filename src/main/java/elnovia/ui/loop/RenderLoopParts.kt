package elnovia.ui.loop

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.scene.LaunchCommand
import elnovia.Bindings
import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ElnoviaContext
import elnovia.UpdateQueue
import elnovia.ui.core.RenderPerfMetrics
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.WindowManager
import fleet.util.AtomicRef
import kotlin.collections.ArrayDeque
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.jetbrains.skia.Canvas

/** A running render loop: the frames it reconciled, and the way to stop it. */
interface RenderLoop {
  val frames: Flow<FrameInfo>

  suspend fun stopAndJoin()

  /** One reconciled frame; [durationNanos] runs from before the frame clock tick to the end of reconcile. */
  data class FrameInfo(val durationNanos: Long)
}

/** The drawers of the windows' content, by window id. */
internal interface WindowContentDrawerRegistry {
  fun register(windowId: Long, drawer: Canvas.() -> Unit)

  fun unregister(windowId: Long)
}

/** [FrameCompletionCallbacksCompositionLocal], typed for the non-null list its providers hold. */
@Suppress("UNCHECKED_CAST")
internal val frameCompletionCallbacksCompositionLocal:
    ProvidableCompositionLocal<AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>>>
  get() = FrameCompletionCallbacksCompositionLocal
    as ProvidableCompositionLocal<AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>>>

internal object DelayingRun {
  /**
   * Runs [body]; when no run is in progress it also runs, in FIFO order, the updates queued in
   * [delaying] meanwhile (including ones they queue). Nested runs run inline.
   */
  fun run(delaying: Ref.ObjectRef<ArrayDeque<() -> Unit>>, body: () -> Unit) {
    if (delaying.element == null) {
      val queue = ArrayDeque<() -> Unit>()
      delaying.element = queue
      try {
        body()
        while (!queue.isEmpty()) {
          queue.removeFirst().invoke()
        }
      } finally {
        delaying.element = null
      }
    } else {
      body()
    }
  }
}

/** Calls the reconcile function the holder has when called. */
internal class RenderLoopReconcileSyncLambda(
  private val reconcileSync: Ref.ObjectRef<() -> Unit>,
) : () -> Unit {
  override fun invoke() {
    reconcileSync.element.invoke()
  }
}

/** Starts queued launches as children of this scope on each [LaunchCommand.FlushLaunches]. */
internal suspend fun CoroutineScope.launchCommands(channel: ReceiveChannel<LaunchCommand>) {
  val pending = ArrayList<LaunchCommand.Launch>()
  for (command in channel) {
    when (command) {
      is LaunchCommand.Launch -> pending.add(command)
      LaunchCommand.FlushLaunches -> {
        pending.forEach { launch(it.context, block = it.block) }
        pending.clear()
      }
    }
  }
}

/** Builds the composition of [root] inside the render loop's locals (see [renderElnovia]). */
internal suspend fun CoroutineScope.elnoviaContextLoop(
  bindings: Bindings,
  root: ElnoviaContext.() -> Unit,
  updateQueue: UpdateQueue,
  windowManager: WindowManager,
  renderPerfMetrics: RenderPerfMetrics,
  launchCommandChannel: Channel<LaunchCommand>,
  eventHandlerRegistry: EventHandlerRegistry,
  effectCoroutineContext: CoroutineContext,
  windowContentDrawerRegistry: WindowContentDrawerRegistry,
  frameInvalidationCallbacks: AtomicRef<PersistentList<() -> Boolean>?>,
  frameCompletionCallbacks: AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>?>,
  reconcileSync: () -> Unit,
): Elnovia =
  renderElnovia(
    bindings, updateQueue, windowManager, renderPerfMetrics, launchCommandChannel, eventHandlerRegistry,
    windowContentDrawerRegistry, effectCoroutineContext, frameInvalidationCallbacks,
    frameCompletionCallbacks.nonNullList(), root, Ref.ObjectRef<() -> Unit>().apply { element = reconcileSync },
  )
