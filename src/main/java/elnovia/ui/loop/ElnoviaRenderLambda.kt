/*
 * Supplies the render loop's shared services to the whole UI tree. When invoked with an
 * ElnoviaContext, it remembers a coroutine scope on that context, then runs the root content
 * inside a CompositionLocalProvider. The provider binds the window manager, metrics,
 * launch-command channel, event and drawer registries, effect coroutine context, frame callback
 * lists, a reconcile-sync wrapper and that scope. The two AtomicRef callback lists are provided by
 * reference, so anything the content stores in them is seen by every holder of the same refs.
 */
package elnovia.ui.loop

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.localLaunchCommandSendChannel

import fleet.util.AtomicRef

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.RenderPerfMetrics
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.WindowManager

internal class ElnoviaRenderLambda(
  private val windowManager: WindowManager,
  private val renderPerfMetrics: RenderPerfMetrics,
  private val launchCommandChannel: Channel<LaunchCommand>,
  private val eventHandlerRegistry: EventHandlerRegistry,
  private val windowContentDrawerRegistry: WindowContentDrawerRegistry,
  private val effectCoroutineContext: CoroutineContext,
  private val frameInvalidationCallbacks: AtomicRef<PersistentList<() -> Boolean>?>,
  private val frameCompletionCallbacks: AtomicRef<PersistentList<ClosureContext.(RenderLoop.FrameInfo) -> Unit>>,
  private val root: ElnoviaContext.() -> Unit,
  private val reconcileSync: Ref.ObjectRef<() -> Unit>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnoviaContext: ElnoviaContext) {
    // Scope creation and the provider call each sit in their own enterScope/exitScope pair with a
    // fixed key, and each pair is closed before the next opens.
    Runtime.enterScope(elnoviaContext, 2371)
    // This scope is what the content later reads through RenderScope, so it has to exist before
    // the provider call below.
    val renderScope: CoroutineScope = elnoviaContext.rememberCoroutineScope()
    Runtime.exitScope(elnoviaContext)
    Runtime.enterScope(elnoviaContext, 2372)
    // The content only calls root, and Runtime.closure below pairs it with root as its single
    // captured value.
    val content: ElnoviaContext.() -> Unit = { root() }
    // LocalReconcileSync gets a new RenderLoopReconcileSyncLambda built around the Ref.ObjectRef
    // itself, not around its current element, on every invoke.
    elnoviaContext.CompositionLocalProvider(
      LocalWindowManager provides windowManager,
      LocalRenderPerfMetrics provides renderPerfMetrics,
      localLaunchCommandSendChannel provides launchCommandChannel,
      LocalEventHandlerRegistry provides eventHandlerRegistry,
      LocalReconcileSync provides RenderLoopReconcileSyncLambda(reconcileSync),
      LocalWindowContentDrawerRegistry provides windowContentDrawerRegistry,
      effectCoroutineContextCompositionLocal provides effectCoroutineContext,
      FrameInvalidationCallbacksCompositionLocal provides frameInvalidationCallbacks,
      frameCompletionCallbacksCompositionLocal provides frameCompletionCallbacks,
      RenderScope provides renderScope,
      content = Runtime.closure(arrayOf<Any?>(root), content),
    )
    Runtime.exitScope(elnoviaContext)
  }
}
