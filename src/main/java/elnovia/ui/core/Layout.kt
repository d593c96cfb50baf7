package elnovia.ui.core

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.remember
import elnovia.ui.components.RenderedThunk

/** A debug trail of the layouts that emitted a builder, innermost first. */
class LayoutEmissionStack(val parent: LayoutEmissionStack?, val debugLocation: Any?, val name: String?) {
  fun child(debugLocation: Any?, name: String?): LayoutEmissionStack = LayoutEmissionStack(this, debugLocation, name)

  override fun toString(): String =
    generateSequence(this) { it.parent }.map { it.name ?: "?" }.joinToString(" < ")

  companion object {
    val root: LayoutEmissionStack = LayoutEmissionStack(null, null, "root")
  }
}

/** Where [emitLayout] puts the builders of the content that runs inside [collectLayoutBuilder]. */
private class LayoutCollector(val stack: LayoutEmissionStack) {
  val builders = ArrayList<LayoutBuilder>(1)
}

private val LocalLayoutCollector = staticCompositionLocalOf<LayoutCollector?> { null }

val ElnoviaContext.layoutEmissionStack: LayoutEmissionStack
  get() = LocalLayoutCollector.current?.stack ?: LayoutEmissionStack.root

/**
 * Measures a piece of UI: for given constraints [measure] returns a [LayoutThunk] of the measured
 * size. [parentData] carries what a child tells its parent layout (for example its alignment in a row).
 */
open class LayoutBuilder(
  val id: ID,
  val stack: LayoutEmissionStack,
  val parentData: Any? = null,
  val measure: ElnoviaContext.(Constraints) -> LayoutThunk,
) {
  fun layout(ctx: ElnoviaContext, constraints: Constraints): LayoutThunk = ctx.performLayout(this, constraints)

  override fun toString(): String = "LayoutBuilder($stack)"
}

/** A builder of nothing: the smallest size the constraints allow, and no children. */
fun EmptyLayoutBuilder(id: ID): LayoutBuilder =
  LayoutBuilder(id, LayoutEmissionStack.root) { constraints ->
    LayoutThunk(id, constraints.minWidth, constraints.minHeight, constraints) {
      RenderedThunk(LayoutNode(id, constraints.minWidth, constraints.minHeight))
    }
  }

/**
 * A measured piece of UI of [width] x [height]. [realize] builds its node tree for the visible bounds
 * (in the thunk's own coordinates).
 */
class LayoutThunk(
  val id: ID,
  val width: Int,
  val height: Int,
  val constraints: Constraints,
  val realize: ElnoviaContext.(visibleBounds: IntRect) -> RenderedThunk,
) {
  /** The same thunk whose realized node anchors [overlays]; the root of the realization hosts them. */
  fun withOverlays(overlays: List<Overlay>): LayoutThunk {
    val inner = realize
    return LayoutThunk(id, width, height, constraints) { visibleBounds ->
      inner(this, visibleBounds).also { rendered -> registerOverlays(rendered.node, overlays) }
    }
  }
}

fun ElnoviaContext.performLayout(builder: LayoutBuilder, constraints: Constraints): LayoutThunk = builder.measure(this, constraints)

/**
 * Realizes [thunk] into nodes. The outermost call is the root of the realization: once the tree is built
 * it places the overlays registered inside it on top of its node, within [visibleBounds] (the window).
 */
fun ElnoviaContext.realizeThunk(thunk: LayoutThunk, visibleBounds: IntRect): RenderedThunk {
  if (pendingOverlays.get() != null) return thunk.realize(this, visibleBounds)
  val pending = ArrayList<PendingOverlay>()
  pendingOverlays.set(pending)
  try {
    val rendered = thunk.realize(this, visibleBounds)
    hostOverlays(rendered.node, IntSize(visibleBounds.width, visibleBounds.height), pending)
    return rendered
  } finally {
    pendingOverlays.set(null)
  }
}

/** Hands [builder] to the enclosing [collectLayoutBuilder]. */
fun ElnoviaContext.emitLayout(builder: LayoutBuilder) {
  LocalLayoutCollector.current!!.builders.add(builder)
}

/**
 * The builder of what [content] emits: several emissions stack like a Box at the top start corner,
 * none gives an empty builder.
 */
fun ElnoviaContext.collectLayoutBuilder(content: ElnoviaContext.() -> Unit): LayoutBuilder {
  val stack = layoutEmissionStack
  return collectLayoutBuilders(stack, content).stacked(stack) ?: EmptyLayoutBuilder(ID())
}

/** Every builder [content] emits, in order. */
internal fun ElnoviaContext.collectLayoutBuilders(
  stack: LayoutEmissionStack,
  content: ElnoviaContext.() -> Unit,
): List<LayoutBuilder> {
  val collector = LayoutCollector(stack)
  CompositionLocalProvider(LocalLayoutCollector provides collector) { content() }
  return collector.builders
}

/** One builder for [this] list: null when empty, the builder itself when alone, else a stack. */
internal fun List<LayoutBuilder>.stacked(stack: LayoutEmissionStack): LayoutBuilder? = when (size) {
  0 -> null
  1 -> this[0]
  else -> {
    val builders = this
    val id = ID()
    LayoutBuilder(id, stack.child(null, "stack")) { constraints ->
      val loose = constraints.copy(minWidth = 0, minHeight = 0)
      val thunks = builders.map { performLayout(it, loose) }
      val width = constraints.constrainWidth(thunks.maxOf { it.width })
      val height = constraints.constrainHeight(thunks.maxOf { it.height })
      LayoutThunk(id, width, height, constraints, realizeChildren(id, width, height, thunks.map { it to IntOffset.Zero }))
    }
  }
}

/** A realize function making one node of [width] x [height] with the [children] placed at their offsets. */
internal fun realizeChildren(
  id: ID,
  width: Int,
  height: Int,
  children: List<Pair<LayoutThunk, IntOffset>>,
): ElnoviaContext.(IntRect) -> RenderedThunk = { visibleBounds ->
  val node = LayoutNode(id, width, height)
  for ((thunk, offset) in children) {
    val child = realizeThunk(thunk, visibleBounds.translate(-offset.x, -offset.y)).node
    child.place(offset)
    node.addChild(child)
  }
  RenderedThunk(node)
}

/**
 * Runs [content] and calls [decorate] on the node its layout realizes, each time it is realized. No
 * node is added; the size and parent data stay those of the content.
 */
fun ElnoviaContext.decorateLayoutNode(content: ElnoviaContext.() -> Unit, decorate: (LayoutNode) -> Unit) {
  val inner = collectLayoutBuilder(content)
  emitLayout(LayoutBuilder(inner.id, inner.stack, inner.parentData) { constraints ->
    val thunk = performLayout(inner, constraints)
    LayoutThunk(thunk.id, thunk.width, thunk.height, thunk.constraints) { visibleBounds ->
      realizeThunk(thunk, visibleBounds).also { decorate(it.node) }
    }
  })
}

/** A stable handle to the node that the content of [layoutRef] realized last. */
class LayoutRef {
  var node: LayoutNode? = null
    internal set
}

fun ElnoviaContext.layoutRef(content: ElnoviaContext.(ref: LayoutRef) -> Unit) {
  val ref = remember { LayoutRef() }
  decorateLayoutNode({ content(ref) }) { node -> ref.node = node }
}
