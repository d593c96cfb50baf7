/*
 * Adds primary-button drag detection to a Modifier and flattens a layout tree into an id map. Drag
 * handling is a three-state machine kept in remembered state. A primary press records
 * WithinClickTolerance, and a move beyond startDelta switches to Dragging and fires onDragStart.
 * Later moves fire onDrag, and a release or a window-level event returns to Idle with onDragEnd.
 * Each callback gets a new HandlerScope built from focusNode with a mouse-event initiator.
 */
package elnovia.ui.events

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.events.DragPosition
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import kotlin.math.pow
import elnovia.model.Propagate
import elnovia.remember
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.LayoutNode

@Suppress("DEPRECATION")
fun Modifier.dragPointerInput(
  focusNode: FocusNode,
  propagate: Propagate = Propagate.STOP,
  onDragStart: (HandlerScope, DragPosition) -> Unit = { _, _ -> },
  onDragEnd: (HandlerScope) -> Unit = { },
  onDrag: (HandlerScope, DragPosition) -> Unit = { _, _ -> },
  startDelta: Dp = 2.dp,
): Modifier = noriaComposed { elnoviaContext ->
  with(elnoviaContext) {
    // Remembered, so the phase survives recomposition; its value also decides whether the window
    // subscription below is set up.
    var dragState by remember { mutableStateOf<DraggableState>(DraggableState.Idle) }
    if (dragState is DraggableState.Dragging) {
      // ends an ongoing drag on window-level events
      windowSubscription {
        dragState = DraggableState.Idle
        onDragEnd(HandlerScope(focusNode, Initiator.MouseEvent))
      }
    }
    Modifier
      .onPointerEvent(PointerEventType.Press) { pressEvent ->
        if (pressEvent.buttons.isPrimaryPressed) {
          // Only the first pointer change is read; any other pointers in the event are ignored.
          val press = pressEvent.changes[0]
          dragState = DraggableState.WithinClickTolerance(
            DragPosition(toDpOffset(press.position), toDpOffset(press.positionOnScreen))
          )
        }
      }
      .onPointerEvent(PointerEventType.Release) { releaseEvent ->
        val wasDragging = dragState is DraggableState.Dragging
        dragState = DraggableState.Idle
        // A release while still within tolerance just resets the state, so a plain click fires no
        // drag callbacks and is not consumed.
        if (wasDragging) {
          onDragEnd(HandlerScope(focusNode, Initiator.MouseEvent))
          if (propagate == Propagate.STOP) {
            releaseEvent.changes.forEach { it.consume() }
          }
        }
      }
      .onPointerEvent(PointerEventType.Move) { moveEvent ->
        if (moveEvent.buttons.isPrimaryPressed) {
          val move = moveEvent.changes[0]
          val windowRelativePosition = toDpOffset(move.position)
          val screenRelativePosition = toDpOffset(move.positionOnScreen)
          // the drag starts only once the pointer leaves the click tolerance circle around the press position
          (dragState as? DraggableState.WithinClickTolerance)
            ?.takeIf { !windowRelativePosition.isInsideCircle(it.pressPosition.sourceRelative, startDelta) }
            ?.let { waitingState ->
              dragState = DraggableState.Dragging(toDpOffset(move.position))
              onDragStart(HandlerScope(focusNode, Initiator.MouseEvent), waitingState.pressPosition)
            }
          (dragState as? DraggableState.Dragging)?.let {
            dragState = DraggableState.Dragging(windowRelativePosition)
            onDrag(HandlerScope(focusNode, Initiator.MouseEvent),
                   DragPosition(windowRelativePosition, screenRelativePosition))
          }
        }
      }
  }
}

/**
 * Inclusive distance test on raw dp values. With center (0,0) and radius 2dp, (1,1) gives 1+1=2 ≤
 * 4 and stays inside, and (2,1) gives 5 > 4, which starts a drag. (2,0) lies exactly on the edge
 * and counts as inside.
 */
private fun DpOffset.isInsideCircle(center: DpOffset, radius: Dp): Boolean {
  val difference = DpOffset(x - center.x, y - center.y)
  return difference.x.value.pow(2) + difference.y.value.pow(2) <= radius.value.pow(2)
}

/**
 * Walks the tree depth-first, parent before children, keyed by id value. A repeated id overwrites
 * the earlier node, and a passed-in map is filled in place and returned.
 */
fun allNodes(
  layoutNode: LayoutNode,
  output: Int2ObjectOpenHashMap<LayoutNode> = Int2ObjectOpenHashMap(),
): Int2ObjectOpenHashMap<LayoutNode> {
  output.put(layoutNode.id.value, layoutNode)
  layoutNode.forEachChild { child ->
    allNodes(child, output)
  }
  return output
}
