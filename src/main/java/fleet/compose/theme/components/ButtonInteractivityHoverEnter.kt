/*
 * Pointer-enter handler that marks a button as hovered in a Compose state.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.areAnyPressed

internal class ButtonInteractivityHoverEnter(
  private val isHoveredDelegate: MutableState<Boolean>,
) : Function2<AwaitPointerEventScope, PointerEvent, Unit> {
  /**
   * This handler only ever sets the flag to true and never clears it. For example, dragging into
   * the button with the primary button held leaves the flag unchanged.
   */
  override fun invoke(pointerScope: AwaitPointerEventScope, enterEvent: PointerEvent) {
      // Entering with a pressed button doesn't count as hovering
      if (!enterEvent.buttons.areAnyPressed) {
        isHoveredDelegate.value = true
      }
  }
}
