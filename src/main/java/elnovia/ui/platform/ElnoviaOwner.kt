package elnovia.ui.platform

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventConsumption
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerHandler
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.ProcessResult
import elnovia.ui.core.requestFocus
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import java.awt.event.MouseEvent

/**
 * The pointer side of one window. It hit-tests the latest layout and delivers [PointerEvent]s to the
 * pointer handlers of the nodes under the pointer, innermost first; all of them see what earlier
 * ones consumed.
 *
 * While a button is held, the handlers that received the press keep receiving the pointer's events
 * (also outside their node, unless they turned `interceptOutOfBoundsDragEventsAfterPress` off);
 * other handlers receive them only with `inboundDragEnabled`.
 */
class ElnoviaOwner {
  var latestRootLayoutNode: LayoutNode? = null
  var latestLayoutNodes: Int2ObjectOpenHashMap<LayoutNode> = Int2ObjectOpenHashMap()

  /** The pointer position in the window, null while the pointer is outside. */
  private var pointerPosition: Offset? = null
  private var buttons = 0

  /** Handlers the pointer is over (they got Enter), with their nodes. */
  private val hovered = LinkedHashMap<(PointerEvent) -> Unit, LayoutNode>()

  /** Handlers that received the press of the buttons held now. */
  private val captured = LinkedHashMap<(PointerEvent) -> Unit, LayoutNode>()

  /** The cursor of the innermost node under the pointer that sets one. */
  var pointerIcon: PointerIcon = PointerIcon.Default
    private set

  /** Told when [pointerIcon] changes, to show it in the window. */
  var onPointerIconChanged: (PointerIcon) -> Unit = {}

  /** Physical pixels per logical pixel: window events come in logical pixels, layout is physical. */
  var devicePixelRatio: Double = 1.0

  /**
   * Sends the pointer events for a window event; other events reach no handler.
   */
  fun sendCorrespondingPointerInputEvents(event: Event<WindowEvent>): ProcessResult =
    when (val data = event.data) {
      is WindowEvent.CursorMoved -> move(physical(data.position))
      is WindowEvent.CursorEnteredWindow -> move(physical(data.position))
      is WindowEvent.CursorLeftWindow -> leave()
      is WindowEvent.MouseInput -> mouseButton(physical(data.position), data.button, data.pressed)
      is WindowEvent.MouseWheelTurned -> scroll(physical(data.position), Offset(data.deltaX, data.deltaY))
      else -> ProcessResult(anyConsumed = false)
    }

  private fun physical(position: Offset): Offset = position * devicePixelRatio.toFloat()

  /**
   * After the layout changed under a resting pointer: Enter and Exit for the handlers that came or
   * went. [type] Exit reports every hovered handler as left (the cursor is hidden).
   */
  fun sendSyntheticPointerInputEventIfNecessary(type: PointerEventType = PointerEventType.Move) {
    if (type == PointerEventType.Exit) {
      exitAll()
      return
    }
    val position = pointerPosition ?: return
    updateHover(position, eligible(hitPath(position)))
  }

  private fun move(position: Offset): ProcessResult {
    pointerPosition = position
    val inPath = eligible(hitPath(position))
    val dispatch = Dispatch(position)
    updateHover(position, inPath, dispatch)
    dispatch.send(PointerEventType.Move, targets(inPath), null, pressed = buttons != 0, previousPressed = buttons != 0)
    return dispatch.result()
  }

  private fun mouseButton(position: Offset, awtButton: Int, pressed: Boolean): ProcessResult {
    pointerPosition = position
    val button = when (awtButton) {
      MouseEvent.BUTTON1 -> PointerButton.Primary
      MouseEvent.BUTTON3 -> PointerButton.Secondary
      else -> PointerButton.Tertiary
    }
    val bit = 1 shl button.index
    val dispatch = Dispatch(position)
    if (pressed) {
      val path = hitPath(position)
      val handlers = handlersOf(path)
      if (buttons == 0) {
        updateHover(position, handlers, dispatch)
        captured.clear()
        captured.putAll(handlers)
      }
      val wasPressed = buttons != 0
      buttons = buttons or bit
      focusAt(path)
      dispatch.send(PointerEventType.Press, handlers, button, pressed = true, previousPressed = wasPressed)
    } else {
      // A release whose press this window did not see (it started a drag elsewhere) goes to the
      // handlers under the pointer.
      val pressedHere = (buttons and bit) != 0
      val targets = if (pressedHere) targets(eligible(hitPath(position))) else handlersOf(hitPath(position))
      buttons = buttons and bit.inv()
      val consumed = dispatch.send(PointerEventType.Release, targets, button, pressed = buttons != 0, previousPressed = true)
      if (buttons == 0) {
        captured.clear()
        updateHover(position, eligible(hitPath(position)), dispatch)
        if (!pressedHere && !consumed) notifyWindowSubscriptions()
      }
    }
    return dispatch.result()
  }

  private fun scroll(position: Offset, delta: Offset): ProcessResult {
    pointerPosition = position
    val dispatch = Dispatch(position)
    dispatch.send(
      PointerEventType.Scroll, handlersOf(hitPath(position)), null,
      pressed = buttons != 0, previousPressed = buttons != 0, scrollDelta = delta,
    )
    return dispatch.result()
  }

  private fun leave(): ProcessResult {
    val dispatch = Dispatch(pointerPosition ?: Offset.Zero)
    pointerPosition = null
    val left = hovered.filterKeys { it !in captured }
    left.keys.forEach { hovered.remove(it) }
    dispatch.send(PointerEventType.Exit, left, null, pressed = buttons != 0, previousPressed = buttons != 0)
    if (buttons == 0) notifyWindowSubscriptions()
    return dispatch.result()
  }

  private fun exitAll() {
    val dispatch = Dispatch(pointerPosition ?: Offset.Zero)
    val left = LinkedHashMap(hovered)
    hovered.clear()
    dispatch.send(PointerEventType.Exit, left, null, pressed = buttons != 0, previousPressed = buttons != 0)
  }

  /** Sends Enter and Exit so that [hovered] becomes [inPath]. */
  private fun updateHover(
    position: Offset,
    inPath: Map<(PointerEvent) -> Unit, LayoutNode>,
    dispatch: Dispatch = Dispatch(position),
  ) {
    val exited = hovered.filterKeys { it !in inPath }
    exited.keys.forEach { hovered.remove(it) }
    dispatch.send(PointerEventType.Exit, exited, null, pressed = buttons != 0, previousPressed = buttons != 0)
    val entered = inPath.filterKeys { it !in hovered }
    // Nodes are realized anew by each layout; the handlers stay, so take their latest nodes.
    hovered.putAll(inPath)
    dispatch.send(PointerEventType.Enter, entered, null, pressed = buttons != 0, previousPressed = buttons != 0)
    val icon = hitPathIcon(position)
    if (icon !== pointerIcon) {
      pointerIcon = icon
      onPointerIconChanged(icon)
    }
  }

  /** The handlers under the pointer that may receive events now. */
  private fun eligible(path: List<LayoutNode>): Map<(PointerEvent) -> Unit, LayoutNode> {
    val handlers = handlersOf(path)
    if (buttons == 0) return handlers
    return handlers.filter { (handler, _) ->
      handler in captured || (handler as? PointerHandler)?.inboundDragEnabled == true
    }
  }

  /** [inPath], then the captured handlers outside that still intercept. */
  private fun targets(inPath: Map<(PointerEvent) -> Unit, LayoutNode>): Map<(PointerEvent) -> Unit, LayoutNode> {
    val targets = LinkedHashMap(inPath)
    for ((handler, node) in captured) {
      if (handler !in targets && (handler as? PointerHandler)?.interceptOutOfBoundsDragEventsAfterPress != false) {
        targets[handler] = node
      }
    }
    return targets
  }

  private fun handlersOf(path: List<LayoutNode>): Map<(PointerEvent) -> Unit, LayoutNode> {
    val handlers = LinkedHashMap<(PointerEvent) -> Unit, LayoutNode>()
    for (node in path) for (handler in node.pointerHandlers.toList()) handlers.putIfAbsent(handler, node)
    return handlers
  }

  /**
   * The nodes under [position], innermost first. Among overlapping siblings the last one (drawn on
   * top) that has handlers, a hover icon or a focus target in the hit part is hit.
   */
  private fun hitPath(position: Offset): List<LayoutNode> {
    val root = latestRootLayoutNode ?: return emptyList()
    val path = ArrayList<LayoutNode>()
    hit(root, position, path)
    return path
  }

  private fun hit(node: LayoutNode, position: Offset, path: MutableList<LayoutNode>): Boolean {
    val children = node.children
    for (i in children.indices.reversed()) {
      val mark = path.size
      if (hit(children[i], position, path)) {
        // A sibling with nothing to deliver to doesn't hide the ones below it.
        if (path.subList(mark, path.size).any { it.pointerHandlers.isNotEmpty() || it.hoverIcon != null || it.focusNode != null }) {
          path.add(node)
          return true
        }
        path.subList(mark, path.size).clear()
      }
    }
    val bounds = node.boundsInWindow()
    if (position.x >= bounds.left && position.x < bounds.right && position.y >= bounds.top && position.y < bounds.bottom) {
      path.add(node)
      return true
    }
    return false
  }

  private fun hitPathIcon(position: Offset): PointerIcon =
    hitPath(position).firstNotNullOfOrNull { it.hoverIcon } ?: PointerIcon.Default

  /** A press focuses the innermost focus target under the pointer, if it can take focus. */
  private fun focusAt(path: List<LayoutNode>) {
    val focusNode = path.firstNotNullOfOrNull { it.focusNode } ?: return
    generateSequence(focusNode) { it.parent }
      .filterIsInstance<FocusNode.Target>()
      .firstOrNull()
      ?.requestFocus()
  }

  /** The pointer events of one window event; each event's handlers share its consumption. */
  private inner class Dispatch(private val position: Offset) {
    private var anyConsumed = false

    /** Sends one event to [handlers] in order; returns whether one of them consumed it. */
    fun send(
      type: PointerEventType,
      handlers: Map<(PointerEvent) -> Unit, LayoutNode>,
      button: PointerButton?,
      pressed: Boolean,
      previousPressed: Boolean,
      scrollDelta: Offset = Offset.Zero,
    ): Boolean {
      val consumption = PointerEventConsumption()
      for ((handler, node) in handlers) {
        val origin = node.positionInWindow()
        val change = PointerInputChange(
          position = Offset(position.x - origin.x, position.y - origin.y),
          positionOnScreen = position,
          pressed = pressed,
          previousPressed = previousPressed,
          scrollDelta = scrollDelta,
          consumption = consumption,
        )
        handler(PointerEvent(listOf(change), type, PointerButtons(buttons), button))
      }
      anyConsumed = anyConsumed || consumption.consumed
      return consumption.consumed
    }

    fun result() = ProcessResult(anyConsumed)
  }

  companion object {
    private val windowSubscriptions = LinkedHashSet<WindowSubscription>()

    internal fun subscribe(subscription: WindowSubscription) {
      windowSubscriptions.add(subscription)
    }

    internal fun unsubscribe(subscription: WindowSubscription) {
      windowSubscriptions.remove(subscription)
    }

    /** A window-level end of pointer interaction that no press here led to: a release or leave. */
    private fun notifyWindowSubscriptions() {
      windowSubscriptions.toList().forEach { it.onEvent() }
    }
  }
}

/** A callback for window-level pointer events, see `windowSubscription`. */
internal class WindowSubscription {
  var onEvent: () -> Unit = {}
}
