/*
 * Gives event listeners an ActionContext that is built on the first read of actionContext and then
 * reused, so listeners that never read it skip building it. The public constructors differ only in
 * how that context is produced: from an ActionContextCollector, from a FocusNode (deprecated), or
 * ready-made. Every ReadScope member forwards to ReadScope.empty.
 */
package elnovia.ui.events

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import fleet.compose.theme.ActionContextCollector
import elnovia.Bindings
import elnovia.CapturedBindings
import elnovia.Cell
import elnovia.ElnoviaKey
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.ElnoviaDsl

/**
 * Provides [actionContext] for the execution of event listeners.
 */
@ElnoviaDsl
class HandlerScope private constructor(
  lazyActionContext: Lazy<ActionContext>,
) : ReadScope {
  /**
   * The collector runs inside a lazy block, so collectContext is called at most once per scope and
   * only if actionContext is read.
   */
  constructor(
    contextCollector: ActionContextCollector,
    initiator: Initiator,
  ) : this(lazy { contextCollector.collectContext(initiator) })

  /**
   * @suppress
   */
  @Deprecated("Please, use constructor with ActionContextCollector instead")
  constructor(
    focusNode: FocusNode,
    initiator: Initiator,
  ) : this(lazy { focusNode.contextFor(initiator) })

  /**
   * lazyOf holds an already computed value, so nothing is deferred here.
   */
  constructor(actionContext: ActionContext) : this(lazyOf(actionContext))

  private val delegate: ReadScope = ReadScope.empty

  val actionContext: ActionContext by lazyActionContext

  override fun capturedBindings(): CapturedBindings = delegate.capturedBindings()

  override fun <T> Cell<T>.read(): T = with(delegate) { read() }

  override val bindings: Bindings
    get() = delegate.bindings

  override val <T> ElnoviaKey<T>.value: T
    get() = with(delegate) { value }

  override val <T> ElnoviaKey<T>.valueOrNull: T?
    get() = with(delegate) { valueOrNull }

  override val <T> CompositionLocal<T>.current: T
    @ReadOnlyComposable
    @Composable
    get() = with(delegate) { current }
}
