package fleet.compose.theme

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/** What a control shows: disabled, or hovered/idle/pressed, each with or without focus. */
sealed class InteractionState {
  open val focused: Boolean get() = false

  object Disabled : InteractionState()
  data class Hovered(override val focused: Boolean) : InteractionState()
  data class Idle(override val focused: Boolean) : InteractionState()
  data class Pressed(override val focused: Boolean) : InteractionState()

  /** The one of the four values that stands for this state. */
  fun <T> pick(disabled: T, hovered: T, idle: T, pressed: T): T = when (this) {
    Disabled -> disabled
    is Hovered -> hovered
    is Idle -> idle
    is Pressed -> pressed
  }
}

/**
 * The interaction state of this source, read each time the value is read: pressed wins over hovered, and a
 * disabled control is always [InteractionState.Disabled].
 */
fun InteractionSource.collectInteractionStateAsState(enabled: Boolean): State<InteractionState> {
  val source = this
  return object : State<InteractionState> {
    override val value: InteractionState
      get() {
        if (!enabled) return InteractionState.Disabled
        val interactions = source.currentInteractions
        // Focus is not an interaction of the source here: callers that show focus track it themselves.
        val focused = false
        return when {
          interactions.any { it is PressInteraction.Press } -> InteractionState.Pressed(focused)
          interactions.any { it is HoverInteraction.Enter } -> InteractionState.Hovered(focused)
          else -> InteractionState.Idle(focused)
        }
      }
  }
}

fun ElnoviaContext.collectInteractionStateAsState(source: InteractionSource, enabled: Boolean): State<InteractionState> =
  source.collectInteractionStateAsState(enabled)
