package elnovia.ui.core

import androidx.compose.runtime.State
import elnovia.Cell
import elnovia.readNonReactive
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.handleInput
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import fleet.compose.foundation.input.InputEvent
import kotlinx.coroutines.CoroutineScope

/**
 * What the pointer handlers did with a window event.
 */
class ProcessResult(
  /** A pointer handler consumed it. */
  val anyConsumed: Boolean,
)

/**
 * An event consumed by a pointer handler needs no further handling.
 */
internal fun Event<WindowEvent>.hasBeenProcessedAccordingTo(processResult: ProcessResult): Boolean =
  processResult.anyConsumed

/**
 * A mouse button that no pointer handler consumed. The pointer handlers have already seen it
 * (press focuses, clicks); here a press only ends a started key sequence.
 */
internal fun handleMouseInput(
  event: Event<WindowEvent.MouseInput>,
  uiRoot: UIRoot,
  inputStateMachine: InputStateMachine,
): EventHandlerResult {
  if (event.data.pressed) inputStateMachine.resetSequence()
  return EventHandlerResult.Unhandled
}

/**
 * Tells the focused node of the UI root which modifier keys are held.
 */
internal fun reportPressedModifiers(
  uiRootCell: Cell<UIRoot>,
  pressedModifiers: State<ModifiersState>,
) {
  handleInput(uiRootCell.readNonReactive(), InputEvent.ModifiersChanged(pressedModifiers.value))
}

/**
 * Launched after each layout of a window: the pointer handlers learn what is under the pointer now.
 */
internal class WindowLayoutLaunchBlock(
  private val window: Window,
  private val owner: ElnoviaOwner,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    syncCursorExit(window, owner)
  }
}
