/*
 * Creates the Elnovia instance that drives the render loop from the given bindings and update
 * queue, with ElnoviaRenderLambda as its root. Every service, registry and callback list passed in
 * goes unchanged into that lambda, and from there into composition locals for the whole render
 * tree. The function itself only builds and returns the instance and starts no work of its own.
 */
package elnovia.ui.loop

import androidx.compose.ui.scene.LaunchCommand

import fleet.util.AtomicRef

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

import elnovia.Bindings
import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ElnoviaContext
import elnovia.UpdateQueue
import elnovia.impl.Runtime
import elnovia.elnovia
import elnovia.ui.core.RenderPerfMetrics
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.WindowManager

/**
 * Builds the Elnovia instance whose root is ElnoviaRenderLambda, so root always runs inside the render
 * loop's composition locals.
 */
internal suspend fun CoroutineScope.renderElnovia(
  bindings: Bindings,
  updateQueue: UpdateQueue,
  windowManager: WindowManager,
  renderPerfMetrics: RenderPerfMetrics,
  launchCommandChannel: Channel<LaunchCommand>,
  eventHandlerRegistry: EventHandlerRegistry,
  windowContentDrawerRegistry: WindowContentDrawerRegistry,
  effectCoroutineContext: CoroutineContext,
  frameInvalidationCallbacks: AtomicRef<PersistentList<() -> Boolean>?>,
  frameCompletionCallbacks: AtomicRef<PersistentList<ClosureContext.(RenderLoop.FrameInfo) -> Unit>>,
  root: ElnoviaContext.() -> Unit,
  reconcileSync: Ref.ObjectRef<() -> Unit>,
): Elnovia {
  // A new ElnoviaRenderLambda is built on each call, so two Elnovia instances never share one.
  // Runtime.closure pairs that lambda with the listed values it captures.
  return elnovia(
    bindings,
    updateQueue,
    Runtime.closure(arrayOf<Any?>(windowManager, renderPerfMetrics, launchCommandChannel, eventHandlerRegistry, windowContentDrawerRegistry,
      effectCoroutineContext, frameInvalidationCallbacks, frameCompletionCallbacks, root), ElnoviaRenderLambda(windowManager,
    renderPerfMetrics, launchCommandChannel, eventHandlerRegistry, windowContentDrawerRegistry, effectCoroutineContext,
    frameInvalidationCallbacks, frameCompletionCallbacks, root, reconcileSync)),
  )
}
