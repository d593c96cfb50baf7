package elnovia.ui.events

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.onDestroy
import elnovia.scope
import elnovia.ui.core.FocusNode
import elnovia.ui.platform.ElnoviaOwner
import elnovia.ui.platform.WindowSubscription
import fleet.compose.theme.events.DragPosition

/**
 * Where a drag handled by [dragPointerInput] stands.
 */
sealed class DraggableState {
  data object Idle : DraggableState()

  /** Pressed, but not yet moved past the start threshold. */
  class WithinClickTolerance(val pressPosition: DragPosition) : DraggableState()

  class Dragging(val position: DpOffset) : DraggableState()
}

fun Density.toDpOffset(offset: Offset): DpOffset = DpOffset(offset.x.toDp(), offset.y.toDp())

/**
 * Calls [onEvent], while this call is reached, when a window sees pointer interaction end without
 * a press of its own: a release of a press made elsewhere that no handler consumed, or the pointer
 * leaving with no button held.
 */
fun ElnoviaContext.windowSubscription(onEvent: () -> Unit) {
  scope(WindowSubscription::class) {
    val subscription = remember { WindowSubscription() }
    subscription.onEvent = onEvent
    ElnoviaOwner.subscribe(subscription)
    onDestroy { ElnoviaOwner.unsubscribe(subscription) }
  }
}

/**
 * The callback form of [dragPointerInput]: [callback] runs when a drag starts, with the press
 * position; [onDragEnd] when it ends.
 */
fun Modifier.dragPointerInput(
  node: FocusNode,
  propagateDragEvents: Propagate = Propagate.STOP,
  dragStartThreshold: Dp = 2.dp,
  onDragEnd: HandlerScope.() -> Unit = {},
  callback: HandlerScope.(DragPosition) -> Unit,
): Modifier = dragPointerInput(
  focusNode = node,
  propagate = propagateDragEvents,
  onDragStart = { scope, position -> scope.callback(position) },
  onDragEnd = { scope -> scope.onDragEnd() },
  startDelta = dragStartThreshold,
)
