package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastFirstOrNull
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lambda
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.withModifier
import elnovia.ui.core.Initiator
import elnovia.ui.core.focusNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.dragPointerInput

val LocalDnD: ProvidableCompositionLocal<StateCell<DnDRoot>> = staticCompositionLocalOf<StateCell<DnDRoot>> {
  error("LocalDnD is not provided")
}

@Composable
fun ElnoviaContext.dndDroppable(
  /**
   * A callback triggered when a drag is in action and the pointer enters the confined area.
   */
  onEnter: () -> Unit = {},

  /**
   * A callback emitted when the drop area is hit by a drag event (from pointer interactions).
   */
  onDndActivation: (BoundedOpenMap<DnDRoot, Any?>) -> Unit = { _ -> },

  /**
   * A callback triggered when a drag is in action and the pointer supposedly moves withing the confined area.
   */
  onMove: (BoundedOpenMap<DnDRoot, Any?>, Offset, IntSize) -> Unit = { _, _, _ -> },

  /**
   * A callback triggered when a drag is in action and the pointer supposedly leaves the confined area.
   */
  onLeave: (BoundedOpenMap<DnDRoot, Any?>) -> Unit,

  /**
   * A callback triggered when a drag is in action and the confined area receives a pointer button up event.
   */
  onDrop: (HandlerScope, BoundedOpenMap<DnDRoot, Any?>) -> Unit,

  /**
   * A boolean flag determining if the drop zone should be highlighted whenever a matching drag is in action and
   * the pointer enters the confined area.
   */
  highlightZone: Boolean = true,

  /**
   * The draggable data/session key supported by the drop zone.
   */
  accepts: Key<*, DnDRoot>,

  /**
   * Any drop zone composable.
   */
  content: @Composable BoxScope.() -> Unit,
) {
  val dnd = LocalDnD.current
  var canDrop by remember { mutableStateOf(false) }
  val thisNode = focusNode

  val currentOnEnter by rememberUpdatedState(onEnter)
  val currentOnDndActivation by rememberUpdatedState(onDndActivation)
  val currentOnMove by rememberUpdatedState(onMove)
  val currentOnLeave by rememberUpdatedState(onLeave)
  val currentOnDrop by rememberUpdatedState(onDrop)

  lambda {
    val previous = dnd.read()

    DisposableEffect(previous) {
      onDispose {
        if (previous is DnDRoot.Drag && dnd.readNonReactive() == DnDRoot.Idle && canDrop) {
          currentOnLeave(previous.data)
        }
      }
    }
  }

  // Tracks a drag session entering, moving over, leaving and being dropped onto this zone.
  val modifier = Modifier.pointerInput(dnd, thisNode) {
    inboundDragEnabled = true
    interceptOutOfBoundsDragEventsAfterPress = false
    var activationCalled = false

    awaitPointerEventScope {
      while (true) {
        val event = awaitPointerEvent()
        when (event.type) {
          PointerEventType.Enter, PointerEventType.Move -> {
            if (!event.changes[0].isConsumed) {
              val currentDnD = dnd.readNonReactive()
              if (event.buttons.isPrimaryPressed && currentDnD is DnDRoot.Drag && currentDnD.data.contains(accepts)) {
                if (event.type == PointerEventType.Enter) {
                  currentOnEnter()
                }
                canDrop = true
                if (!activationCalled) {
                  currentOnDndActivation(currentDnD.data)
                  activationCalled = true
                }
                currentOnMove(currentDnD.data, event.changes[0].position, size)
                dnd.update { previous -> (previous as? DnDRoot.Drag)?.copy(isOutside = false) ?: previous }
              }
            }
          }
          PointerEventType.Exit -> {
            if (event.buttons.isPrimaryPressed) {
              activationCalled = false
              canDrop = false
              val currentDnD = dnd.readNonReactive()
              if (currentDnD is DnDRoot.Drag && currentDnD.data.contains(accepts)) {
                dnd.update { previous -> (previous as? DnDRoot.Drag)?.copy(isOutside = true) ?: previous }
                currentOnLeave(currentDnD.data)
              }
            }
          }
          PointerEventType.Release -> {
            if (event.button == PointerButton.Primary) {
              val pointerChange = event.changes.fastFirstOrNull(PointerInputChange::changedToUp)
              if (pointerChange != null) {
                activationCalled = false
                canDrop = false
                val currentDnD = dnd.readNonReactive()
                if (currentDnD is DnDRoot.Drag && currentDnD.data.contains(accepts)) {
                  currentOnDrop(HandlerScope(thisNode, Initiator.MouseEvent), currentDnD.data)
                  dnd.update { DnDRoot.Idle }
                  pointerChange.consume()
                }
              }
            }
          }
        }
      }
    }
  }

  withModifier(modifier) {
    Box(propagateMinConstraints = true) {
      content()
      if (highlightZone) {
        Spacer(
          Modifier
            .background(if (canDrop && dnd.read() is DnDRoot.Drag) theme[ThemeKeys.DragAndDropBackground] else Color.Transparent)
            .fillMaxSize()
        )
      }
    }
  }
}

@Composable
fun ElnoviaContext.dndDraggable(
  data: BoundedOpenMap<DnDRoot, Any?>,
  onDragStart: (HandlerScope, BoundedOpenMap<DnDRoot, Any?>) -> Unit = { _, _ -> },
  revert: () -> Unit = {},
  builder: ElnoviaContext.() -> Unit,
) {
  val dnd = LocalDnD.current
  withModifier(
    Modifier.dragPointerInput(
      node = focusNode,
      propagateDragEvents = Propagate.CONTINUE,
      dragStartThreshold = 5.dp,
      // A drag that no droppable took is reverted when it ends.
      onDragEnd = {
        val drag = dnd.readNonReactive() as? DnDRoot.Drag
        if (drag != null) {
          dnd.update { DnDRoot.Idle }
          drag.revert()
          drag.onFinishOutDroppable()
        }
      },
      callback = { position ->
        dnd.update { DnDRoot.Drag(data, position.sourceRelative * -1, revert = revert) }
        onDragStart(this, data)
      },
    ),
    builder,
  )
}
