package androidx.compose.foundation.interaction

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Something the user does with a component: hovering, pressing. */
interface Interaction

object HoverInteraction {
  class Enter : Interaction

  class Exit(val enter: Enter) : Interaction
}

object PressInteraction {
  class Press : Interaction

  class Release(val press: Press) : Interaction
}

interface InteractionSource {
  /** The interactions as they happen, to collectors that are active at the time. */
  val interactions: Flow<Interaction>

  /** The interactions going on now (Enter, Press not yet ended); a change is a state write. */
  val currentInteractions: List<Interaction>
}

interface MutableInteractionSource : InteractionSource {
  suspend fun emit(interaction: Interaction)

  fun tryEmit(interaction: Interaction): Boolean
}

fun MutableInteractionSource(): MutableInteractionSource = MutableInteractionSourceImpl()

private class MutableInteractionSourceImpl : MutableInteractionSource {
  override val interactions = MutableSharedFlow<Interaction>(extraBufferCapacity = 16)

  private val current = mutableStateOf<List<Interaction>>(emptyList())

  override val currentInteractions: List<Interaction>
    get() = current.value

  override suspend fun emit(interaction: Interaction) {
    record(interaction)
    interactions.emit(interaction)
  }

  override fun tryEmit(interaction: Interaction): Boolean {
    record(interaction)
    return interactions.tryEmit(interaction)
  }

  /** An ending interaction removes the one it ends; a starting one is added. */
  private fun record(interaction: Interaction) {
    current.value = when (interaction) {
      is HoverInteraction.Exit -> current.value - interaction.enter
      is PressInteraction.Release -> current.value - interaction.press
      else -> current.value + interaction
    }
  }
}
