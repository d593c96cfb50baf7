/*
 * Runs a UI reconcile loop on top of a window manager and hands the caller a frame clock and a
 * stoppable RenderLoop. Composition locals carry the window manager, event registry, metrics,
 * scope and two shared callback lists into the tree. Updates from any thread are moved to the
 * dispatch thread, request one frame and are queued so that nested updates run after the current
 * one. The registered event handler drives reconciles. Stopping unregisters the handler, disposes
 * the context, cancels the job, drains the dispatcher and joins, in that order.
 */
package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.scene.LaunchCommand

import fleet.tracing.runtime.currentSpan
import fleet.tracing.spannedScope
import fleet.tracing.withCurrentSpan
import fleet.util.AtomicRef
import fleet.util.frequentSpan
import fleet.util.async.handleScope

import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import elnovia.Bindings
import elnovia.CallbackInterceptor
import elnovia.CallbackInterceptorCompositionLocal
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.UpdateQueue
import elnovia.impl.EffectCoroutineContextCompositionLocal
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.eventHandlerRegistry
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.invokeLaterAssert
import elnovia.windowManagement.extensions.isDispatchThread
import elnovia.windowManagement.extensions.requestRedraw
import elnovia.windowManagement.extensions.window
import elnovia.windowManagement.extensions.windowManager

import org.jetbrains.skia.Canvas

/**
 * Every local below defaults to a lambda that throws, so reading one outside a provider fails at
 * once instead of yielding a default.
 */
internal val LocalWindowManager: ProvidableCompositionLocal<WindowManager> =
  staticCompositionLocalOf { error("WindowManager not provided") }

val LocalEventHandlerRegistry: ProvidableCompositionLocal<EventHandlerRegistry> =
  staticCompositionLocalOf { error("EventHandlerRegistry not provided") }

@PublishedApi
internal val LocalRenderPerfMetrics: ProvidableCompositionLocal<RenderPerfMetrics> =
  staticCompositionLocalOf { error("RenderPerfMetrics not provided") }

internal val LocalReconcileSync: ProvidableCompositionLocal<() -> Unit> =
  staticCompositionLocalOf { error("ReconcileSync not provided") }

internal typealias FrameInvalidationCallback = () -> Boolean

internal val RenderScope: ProvidableCompositionLocal<CoroutineScope> =
  staticCompositionLocalOf { error("CoroutineScope not provided") }

/**
 * Null means no callback is registered yet; each registration swaps in a new persistent list, so a
 * reader holding the old list never sees it change.
 */
internal val FrameInvalidationCallbacksCompositionLocal:
    ProvidableCompositionLocal<AtomicRef<PersistentList<FrameInvalidationCallback>?>> =
  staticCompositionLocalOf { error("FrameInvalidationCallback not provided") }

internal val FrameCompletionCallbacksCompositionLocal:
    ProvidableCompositionLocal<
        AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>?>
    > =
  staticCompositionLocalOf {
    error("FrameCompletionCallback not provided")
  }

internal val LocalWindowContentDrawerRegistry:
    ProvidableCompositionLocal<WindowContentDrawerRegistry> =
  staticCompositionLocalOf { error("WindowRootDrawerRegistry not provided") }

/**
 * Reads the window manager from the current composition, so it throws when no provider is in
 * scope.
 */
val ReadScope.windowManager: WindowManager
  @Composable get() = getCurrent(LocalWindowManager)

/** Registers [f] to be invoked when the next frame is reconciled, right after its first update. */
@OptOutFromScopes
public fun ElnoviaContext.tryToInvalidateCurrentFrame(f: () -> Boolean = { true }) {
  // When f returns true, the render loop's reconcile updates once more in the same frame.
  tryToInvalidateCurrentFrame(bindings, f)
}

/**
 * The interceptor is captured now, from these bindings, and applied only when the callback is
 * later invoked; a null list is treated as empty, so the first call yields a list of one.
 */
internal fun tryToInvalidateCurrentFrame(bindings: Bindings, f: () -> Boolean) {
  val interceptor =
    CallbackInterceptorCompositionLocal.get(bindings)
  FrameInvalidationCallbacksCompositionLocal.get(bindings)
    .updateAndGet { v: PersistentList<FrameInvalidationCallback>? ->
      (v ?: persistentListOf()).add { interceptor.intercept { f() } }
    }
}

/** Allows executing a callback on frame completion.
 *
 * @param block triggered when rendering has finished */
@Composable
public fun ElnoviaContext.onFrameCompletion(block: (ClosureContext, RenderLoop.FrameInfo) -> Unit) {
  // Falls back to the CallbackInterceptor companion when the composition provides none.
  val interceptor =
    getCurrent(CallbackInterceptorCompositionLocal) ?: CallbackInterceptor
  val frameCompletionCallbacks =
    getCurrent(FrameCompletionCallbacksCompositionLocal)

  // Appends to the shared completion list the same way tryToInvalidateCurrentFrame appends to the
  // invalidation list, treating null as empty.
  frameCompletionCallbacks.updateAndGet {
    (it ?: persistentListOf()).add(
      elnovia.impl.Runtime.closure(interceptor, block) { context: ClosureContext, frameInfo: RenderLoop.FrameInfo ->
        interceptor.intercept { block(context, frameInfo) }
      }
    )
  }
}

/** Runs the reconcile loop: applies updates and schedules frame redraws. */
internal suspend fun withRenderLoopAndFrameClockSync(
  bindings: Bindings = Bindings.empty,
  root: ElnoviaContext.() -> Unit,
  body: suspend CoroutineScope.(RenderLoop, MonotonicFrameClock) -> Unit,
): Unit = spannedScope("renderLoop") {
  // Both are looked up in the coroutine context, so the caller must run inside one that carries a
  // window manager and a registry.
  val windowManager = coroutineContext.windowManager
  val eventHandlerRegistry = coroutineContext.eventHandlerRegistry
  val renderPerfMetrics = RenderPerfMetrics()

  // Keyed by window id; a later register with the same id replaces the earlier drawer, and
  // requestFrame redraws only ids found here.
  val windowContentDrawers = HashMap<Long, (Canvas) -> Unit>()

  val windowContentDrawerRegistry = object : WindowContentDrawerRegistry {
    override fun register(windowId: Long, drawer: (Canvas) -> Unit) {
      windowContentDrawers[windowId] = drawer
    }

    override fun unregister(windowId: Long) {
      windowContentDrawers.remove(windowId)
    }
  }

  // Ref wrappers let the local functions share these values and pass them to reconcile and the
  // event handler as mutable objects.
  val frameRequested = Ref.BooleanRef()
  // Non-null only while an outermost delayingRun is active; it holds the updates scheduled during
  // that run.
  val delaying = Ref.ObjectRef<ArrayDeque<() -> Unit>>()

  // Only the first call while the flag is false does any work, so several updates in a row cost
  // one redraw request. With no known window, an empty task is posted so the dispatch thread still
  // receives something to process.
  fun requestFrame() {
    if (!frameRequested.element) {
      frameRequested.element = true
      val windows = windowContentDrawers.keys.mapNotNull { window(windowManager, it) }
      if (windows.isNotEmpty()) {
        windows.forEach(Window::requestRedraw)
      } else {
        windowManager.invokeLater {}
      }
    }
  }

  // The outermost call installs a queue, runs body, then drains the queue in FIFO order, including
  // items added while draining. For example, if update A schedules B and C, they run as A, B, C,
  // never B inside A. The finally block clears the queue even on failure, and any items still
  // queued are dropped.
  fun delayingRun(body: () -> Unit) {
    if (delaying.element == null) {
      val queue =
        ArrayDeque<() -> Unit>()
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

  // The frame is requested before the update runs, so state changed by the update is picked up by
  // the next RedrawRequested event.
  fun requestFrameAndSchedule(update: () -> Unit) {
    requestFrame()
    // Inside an active run the update is queued rather than run in a nested call.
    val del = delaying.element
    if (del == null) {
      delayingRun(update)
    } else {
      del.addLast(update)
    }
  }

  // Updates always run on the dispatch thread, after a frame has been requested
  val updateQueue =
    UpdateQueue { update: () -> Unit ->
      val onUiThread = windowManager.isDispatchThread
      if (onUiThread) {
        requestFrameAndSchedule(update)
      } else {
        // Off the dispatch thread the work is posted, so the flag and the queue are only touched
        // on the dispatch thread.
        windowManager.invokeLater {
          requestFrameAndSchedule(update)
        }
      }
    }

  // Unlimited capacity, so trySend fails only once the channel is closed, never for lack of room.
  val launchCommandChannel = Channel<LaunchCommand>(capacity = Channel.UNLIMITED)

  // The clock calls back when new awaiters arrive, so a coroutine waiting for a frame also
  // triggers a redraw request.
  val broadcastFrameClock =
    BroadcastFrameClock {
      requestFrame()
    }

  // Parent of the launch-command coroutine and of the effects' SupervisorJob; cancelling it in
  // stopAndJoin stops both.
  val renderLoopJob: CompletableJob = Job()

  val currentEffectCoroutineContext = EffectCoroutineContextCompositionLocal.get(bindings)
  // Effects keep the dispatcher from the bound effect context, or Main when it has none, wrapped
  // so pending tasks can be drained at stop.
  val effectsDispatcher = currentEffectCoroutineContext[CoroutineDispatcher] ?: Dispatchers.Main
  val drainableDispatcher = DrainableCoroutineDispatcher(effectsDispatcher)
  // The SupervisorJob keeps one failing effect from cancelling its siblings or renderLoopJob.
  val effectCoroutineContext =
    coroutineContext
      .plus(broadcastFrameClock)
      .plus(drainableDispatcher)
      .plus(SupervisorJob(renderLoopJob))

  // Set only after the context is built, because reconcile needs that context; the lambda passed
  // below defers the lookup, and calling it earlier throws.
  lateinit var reconcileSync: () -> Unit

  // Passing renderLoopJob in the context makes it this coroutine's parent instead of the
  // surrounding scope's job.
  launch(renderLoopJob.plus(broadcastFrameClock)) { launchCommands(launchCommandChannel) }

  val frameInvalidationCallbacks =
    AtomicRef<PersistentList<FrameInvalidationCallback>?>(null)

  val frameCompletionCallbacks =
    AtomicRef<PersistentList<(ClosureContext, RenderLoop.FrameInfo) -> Unit>?>(
      null
    )

  // Built on Main.immediate with the frame clock installed, so it starts at once when already on
  // the main thread.
  val elnovia =
    withContext(
      Dispatchers.Main.immediate.plus(broadcastFrameClock)
    ) {
      elnoviaContextLoop(
        bindings,
        root = root,
        updateQueue = updateQueue,
        windowManager = windowManager,
        renderPerfMetrics = renderPerfMetrics,
        launchCommandChannel = launchCommandChannel,
        eventHandlerRegistry = eventHandlerRegistry,
        effectCoroutineContext = effectCoroutineContext,
        windowContentDrawerRegistry = windowContentDrawerRegistry,
        frameInvalidationCallbacks = frameInvalidationCallbacks,
        frameCompletionCallbacks = frameCompletionCallbacks,
        reconcileSync = { reconcileSync() },
      )
    }

  // Sent once the context exists, after the initial build has queued its launches.
  flushScheduledLaunches(launchCommandChannel)

  val renderLoopSpan = currentSpan

  // Replay of one lets a new collector get the latest frame at once; DROP_OLDEST means emitting
  // never suspends.
  val framesFlow = MutableSharedFlow<RenderLoop.FrameInfo>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  fun reconcile() {
    reconcile(
      renderPerfMetrics, drainableDispatcher, frameCompletionCallbacks.nonNullList(),
      framesFlow, broadcastFrameClock, frameInvalidationCallbacks.nonNullList(),
      renderLoopSpan, frameRequested, elnovia, delaying, launchCommandChannel
    )
  }

  // Assigned before the handler is registered, since the handler's events are what lead to
  // reconciles.
  reconcileSync = {
    reconcile()
  }
  /** Handles window events: reconciles and draws the window content on RedrawRequested, or
   * reconciles on EventsCleared when no window is drawn. */
  val registration = eventHandlerRegistry.registerHandler(
    RenderLoopEventHandler(
      windowContentDrawers, renderPerfMetrics, drainableDispatcher, frameCompletionCallbacks.nonNullList(),
      framesFlow, broadcastFrameClock, frameInvalidationCallbacks.nonNullList(), renderLoopSpan, frameRequested,
      elnovia, delaying, launchCommandChannel, windowManager
    )
  )

  val renderLoop = object : RenderLoop {
    override val frames: Flow<RenderLoop.FrameInfo> = framesFlow

    // Runs to its end even when the caller is cancelled, so the loop always stops.
    override suspend fun stopAndJoin() = withContext(NonCancellable) {
      // Unregistering and disposing run on the dispatch thread and are awaited, so no event is
      // handled after disposal. Only then is the job cancelled, the dispatcher drained and the job
      // joined.
      windowManager.invokeAndWait {
        registration.unregister()
        elnovia.dispose()
      }
      renderLoopJob.cancel()
      drainableDispatcher.drain()
      renderLoopJob.join()
    }
  }

  // The loop is stopped whether body returns or throws; the exception is rethrown after the stop.
  try {
    coroutineScope {
      body(renderLoop, broadcastFrameClock)
    }
  } catch (ex: Throwable) {
    renderLoop.stopAndJoin()
    throw ex
  }
  renderLoop.stopAndJoin()
}

private fun flushScheduledLaunches(launchCommandChannel: Channel<LaunchCommand>) {
  launchCommandChannel.trySend(LaunchCommand.FlushLaunches)
}

/**
 * Keeps body's value in an untyped variable, because the inner function returns Unit, and casts it
 * back to T once the loop has stopped.
 */
suspend fun <T> withRenderLoopAndFrameClock(
  bindings: Bindings = Bindings.empty,
  root: ElnoviaContext.() -> Unit,
  body: suspend CoroutineScope.() -> T,
): T =
  spannedScope(
    "withRenderLoop",
  ) {
    handleScope {
      var result: Any? = null
      withRenderLoopAndFrameClockSync(bindings, root) { _, _ ->
        result = body()
      }
      @Suppress("UNCHECKED_CAST")
      result as T
    }
  }

/**
 * Suspends the caller until block has run on the dispatch thread, whether it completed or threw.
 */
suspend fun WindowManager.invokeAndWait(block: () -> Unit) {
  val j = Job()
  invokeLaterAssert({
                      try { block(); j.complete() } catch (x: Throwable) { j.completeExceptionally(x) }
                    })
  j.join()
}
