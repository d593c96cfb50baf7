package androidx.compose.ui.input.pointer

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.decorateLayoutNode
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

interface AwaitPointerEventScope : Density {
  /** The size of the node the handler is attached to. */
  val size: IntSize

  suspend fun awaitPointerEvent(): PointerEvent
}

interface PointerInputScope : Density {
  val size: IntSize

  /** Receive Enter, Move and Release while a press that started elsewhere drags over this node. */
  var inboundDragEnabled: Boolean

  /** After a press on this node, keep receiving its events while the pointer is outside. */
  var interceptOutOfBoundsDragEventsAfterPress: Boolean

  suspend fun <R> awaitPointerEventScope(block: suspend AwaitPointerEventScope.() -> R): R
}

/**
 * A pointer handler of one layout node. The window's owner calls it with events in node-local
 * positions. A `pointerInput` block runs as a coroutine without a dispatcher: it waits in
 * [awaitPointerEvent], and [invoke] resumes it in place, so the event is handled before [invoke]
 * returns.
 */
internal class PointerHandler(density: Density) :
  (PointerEvent) -> Unit, PointerInputScope, AwaitPointerEventScope, Density by density {
  override var size: IntSize = IntSize.Zero
  override var inboundDragEnabled: Boolean = false
  override var interceptOutOfBoundsDragEventsAfterPress: Boolean = true

  var onEvent: (AwaitPointerEventScope.(PointerEvent) -> Unit)? = null

  /** State a modifier keeps with its handler between compositions. */
  var state: Any? = null
  private var waiter: Continuation<PointerEvent>? = null

  override fun invoke(event: PointerEvent) {
    onEvent?.invoke(this, event)
    val continuation = waiter ?: return
    waiter = null
    continuation.resume(event)
  }

  override suspend fun awaitPointerEvent(): PointerEvent = suspendCoroutine { waiter = it }

  override suspend fun <R> awaitPointerEventScope(block: suspend AwaitPointerEventScope.() -> R): R = block(this)

  fun launch(block: suspend PointerInputScope.() -> Unit) {
    block.startCoroutine(this, Continuation(EmptyCoroutineContext) { it.getOrThrow() })
  }
}

/**
 * Attaches one [PointerHandler] to the node its content realizes. The handler is remembered while
 * [keys] stay the same; [setup] runs on every composition, [start] once per handler.
 */
internal class PointerHandlerModifier(
  private val keys: Array<out Any?>,
  private val setup: (PointerHandler) -> Unit,
  private val start: (PointerHandler) -> Unit,
) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    val density = LocalDensity.current
    val handler = scope(PointerHandler::class) { remember(density, *keys) { PointerHandler(density).also(start) } }
    setup(handler)
    decorateLayoutNode(content) { node ->
      handler.size = IntSize(node.width, node.height)
      node.pointerHandlers.add(handler)
    }
  }
}

/**
 * Calls [onEvent] for every pointer event of [eventType] that reaches this node.
 */
fun Modifier.onPointerEvent(
  eventType: PointerEventType,
  onEvent: AwaitPointerEventScope.(PointerEvent) -> Unit,
): Modifier = then(
  PointerHandlerModifier(
    arrayOf(eventType),
    setup = { handler -> handler.onEvent = { event -> if (event.type == eventType) onEvent(event) } },
    start = {},
  )
)

/**
 * Runs [block] as a coroutine that reads this node's pointer events; it restarts when a key changes.
 */
fun Modifier.pointerInput(key1: Any?, key2: Any?, block: suspend PointerInputScope.() -> Unit): Modifier = then(
  PointerHandlerModifier(arrayOf(key1, key2), setup = {}, start = { handler -> handler.launch(block) })
)
