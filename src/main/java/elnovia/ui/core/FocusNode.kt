package elnovia.ui.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.StoredValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.modifierLocalFocusChangeListener
import androidx.compose.ui.focus.modifierLocalFocusPropertyConfigurator
import elnovia.Bindings
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.buildBindings
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.onDestroy
import elnovia.scope
import elnovia.withBindings

@DslMarker
annotation class ElnoviaDsl

/**
 * What started an action or a handler.
 */
enum class Initiator {
  MouseEvent,
  KeyboardEvent,
}

/**
 * A node of the focus tree. [emitFocus] builds the tree during composition; the root (the node
 * without a parent, held by the window's [UIRoot]) keeps the focused target.
 */
sealed class FocusNode(
  var parent: FocusNode?,
  val name: String?,
  val debugLocation: Any?,
) {
  /** Children in emission order (see [order]). */
  internal val children: MutableList<FocusNode> = ArrayList()

  /** When this node was last emitted; siblings are ordered by it. */
  internal var order: Long = 0

  /** The action lists emitted on this node by `contextActions`. */
  internal val actionHolders: MutableList<ContextActionsHolder> = ArrayList()

  /** The focused target of the tree; kept on the root only. */
  internal var focusedTarget: Target? = null

  fun contextFor(initiator: Initiator): ActionContext = ActionContext(this, initiator)

  /** A grouping node that cannot take focus itself. */
  class Transparent : FocusNode {
    constructor(debugLocation: Any?) : super(null, null, debugLocation)
    constructor(name: String?, debugLocation: Any?) : super(null, name, debugLocation)
    constructor(parent: FocusNode?, name: String?, debugLocation: Any?) : super(parent, name, debugLocation)
  }

  /** A node that can take focus, configured by the focus modifiers around it. */
  class Target : FocusNode {
    val bindings: Bindings

    constructor(debugLocation: Any?, bindings: Bindings) : super(null, null, debugLocation) {
      this.bindings = bindings
    }

    constructor(parent: FocusNode?, name: String?, debugLocation: Any?, bindings: Bindings) :
      super(parent, name, debugLocation) {
      this.bindings = bindings
    }

    var propertyConfigurator: FocusProperties.() -> Unit = {}
    var changeListener: ClosureContext.(FocusState) -> Unit = {}

    /** The state last reported to [changeListener]. */
    internal var reportedState: FocusStateImpl = FocusStateImpl(isFocused = false, hasFocus = false)

    val canFocus: Boolean
      get() = FocusPropertiesImpl().apply(propertyConfigurator).canFocus
  }
}

internal data class FocusStateImpl(
  override val isFocused: Boolean,
  override val hasFocus: Boolean,
) : FocusState

internal class FocusPropertiesImpl : FocusProperties {
  override var canFocus: Boolean = true
}

/** Holds one `contextActions` call's actions between compositions. */
internal class ContextActionsHolder {
  var actions: List<Action> = emptyList()
  var order: Long = 0
  var node: FocusNode? = null
}

private var emissionCounter = 0L

internal fun nextEmissionOrder(): Long = ++emissionCounter

internal val LocalFocusNode: ProvidableCompositionLocal<FocusNode> = staticCompositionLocalOf<FocusNode> {
  error("No focus node: content must run under a UI root")
}

/**
 * The focus node the current content belongs to.
 */
val ElnoviaContext.focusNode: FocusNode
  get() = LocalFocusNode.current

/**
 * Runs [body] with [node] as the current focus node. A target consumes the focus properties and the
 * focus listener set around it, so its content starts without them.
 */
fun <R> ElnoviaContext.withFocusNode(node: FocusNode, body: ElnoviaContext.() -> R): R =
  withBindings(buildBindings {
    set(LocalFocusNode.key, StoredValue(node))
    if (node is FocusNode.Target) {
      set(modifierLocalFocusPropertyConfigurator.key, StoredValue<FocusProperties.() -> Unit> {})
      set(modifierLocalFocusChangeListener.key, StoredValue<ClosureContext.(FocusState) -> Unit> {})
    }
  }, body)

/**
 * Emits a focus node under the current one. [create] runs once (again when [key] changes); the node
 * leaves the tree when this call is no longer reached.
 */
fun <T : FocusNode> ElnoviaContext.emitFocus(key: Any? = null, create: (parent: FocusNode) -> T): T {
  val parent = focusNode
  return scope(FocusNode::class to key) {
    val node = remember(key) { create(parent) }
    node.attachTo(parent)
    onDestroy { node.detach() }
    node
  }
}

internal fun FocusNode.attachTo(newParent: FocusNode) {
  if (parent !== newParent) {
    parent?.children?.remove(this)
    parent = newParent
  }
  if (!newParent.children.contains(this)) newParent.children.add(this)
  order = nextEmissionOrder()
}

internal fun FocusNode.detach() {
  val root = root
  val focused = root.focusedTarget
  if (focused != null && (focused === this || focused.isDescendantOf(this))) {
    root.focusedTarget = null
  }
  parent?.children?.remove(this)
}

internal val FocusNode.root: FocusNode
  get() {
    var node = this
    while (true) node = node.parent ?: return node
  }

internal fun FocusNode.isDescendantOf(ancestor: FocusNode): Boolean {
  var node = parent
  while (node != null) {
    if (node === ancestor) return true
    node = node.parent
  }
  return false
}

/** This node and its ancestors, innermost first. */
internal fun FocusNode.selfAndAncestors(): List<FocusNode> = generateSequence(this) { it.parent }.toList()

/** The targets that can take focus under this node, in tree order. */
internal fun FocusNode.focusableTargets(output: MutableList<FocusNode.Target> = ArrayList()): List<FocusNode.Target> {
  if (this is FocusNode.Target && canFocus) output.add(this)
  for (child in children.sortedBy { it.order }) child.focusableTargets(output)
  return output
}

/**
 * Moves the focus of this node's tree to [target] (null clears it) and calls the change listeners of
 * the targets whose state changed: those losing focus first, each chain innermost first.
 */
internal fun FocusNode.moveFocusTo(target: FocusNode.Target?) {
  val root = root
  val previous = root.focusedTarget
  if (previous === target) return
  root.focusedTarget = target
  val affected = LinkedHashSet<FocusNode>()
  previous?.let { affected.addAll(it.selfAndAncestors()) }
  target?.let { affected.addAll(it.selfAndAncestors()) }
  for (node in affected) {
    if (node !is FocusNode.Target) continue
    val state = FocusStateImpl(
      isFocused = node === target,
      hasFocus = target != null && (node === target || target.isDescendantOf(node)),
    )
    if (state != node.reportedState) {
      node.reportedState = state
      node.changeListener(ClosureContext, state)
    }
  }
}

/**
 * Focuses this target if it can take focus.
 */
fun FocusNode.Target.requestFocus(): Boolean {
  if (!canFocus) return false
  moveFocusTo(this)
  return true
}

/**
 * Moves the focus to the next (or previous) focusable target in tree order, wrapping around.
 */
internal fun FocusNode.moveFocus(forward: Boolean): Boolean {
  val root = root
  val targets = root.focusableTargets()
  if (targets.isEmpty()) return false
  val index = targets.indexOf(root.focusedTarget)
  val next = when {
    index < 0 -> if (forward) targets.first() else targets.last()
    forward -> targets[(index + 1) % targets.size]
    else -> targets[(index - 1 + targets.size) % targets.size]
  }
  moveFocusTo(next)
  return true
}
