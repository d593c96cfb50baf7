package elnovia.ui.events

import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.WindowEvent
import fleet.compose.foundation.input.InputEvent
import java.awt.event.KeyEvent

/**
 * One key press with the modifiers held; [keyCode] is a `java.awt.event.KeyEvent.VK_*` code.
 */
data class Keystroke(val keyCode: Int, val modifiers: ModifiersState = ModifiersState.Empty)

/**
 * A key sequence of the keymap: usually one keystroke, or several pressed one after another.
 */
data class Chord(val keystrokes: List<Keystroke>) {
  constructor(vararg keystrokes: Keystroke) : this(keystrokes.toList())
}

/**
 * The keymap that ships with the code.
 */
val DefaultKeymap: Map<Chord, Set<Trigger>> = mapOf(
  Chord(Keystroke(KeyEvent.VK_ENTER)) to setOf(CommonTrigger.Confirm),
  Chord(Keystroke(KeyEvent.VK_SPACE)) to setOf(CommonTrigger.Select),
  Chord(Keystroke(KeyEvent.VK_TAB)) to setOf(CommonTrigger.FocusNext),
  Chord(Keystroke(KeyEvent.VK_TAB, ModifiersState(shift = true))) to setOf(CommonTrigger.FocusPrevious),
)

/** How long (ms) a started key sequence waits for its next keystroke. */
const val DefaultInputSequenceTimeout: Long = 1000L

private val modifierKeyCodes = setOf(
  KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_META, KeyEvent.VK_ALT_GRAPH,
)

/**
 * Turns key presses into the triggers of [keymap] and decides which typed characters are text.
 * A keystroke that starts a longer chord waits up to [inputSequenceTimeout] ms for the rest; the
 * character typed by a keystroke that fired a trigger or started a chord is not text.
 */
class InputStateMachine(
  private val keymap: Map<Chord, Set<Trigger>>,
  private val inputSequenceTimeout: Long,
) {
  private var pending: List<Keystroke> = emptyList()
  private var pendingSince = 0L
  private var swallowNextCharacter = false

  /**
   * Feeds a key event; [perform] runs each trigger of a completed chord until one stops propagation.
   */
  fun consumeKeyboardInput(
    event: Event<WindowEvent.KeyboardInput>,
    perform: (Trigger) -> Propagate,
  ): Propagate {
    val input = event.data
    if (!input.pressed || input.keyCode in modifierKeyCodes) return Propagate.CONTINUE
    swallowNextCharacter = false
    val now = System.currentTimeMillis()
    if (now - pendingSince > inputSequenceTimeout) pending = emptyList()
    val sequence = pending + Keystroke(input.keyCode, input.modifiers)
    val triggers = keymap[Chord(sequence)]
    if (triggers != null) {
      pending = emptyList()
      val result = if (triggers.any { perform(it) == Propagate.STOP }) Propagate.STOP else Propagate.CONTINUE
      swallowNextCharacter = result == Propagate.STOP
      return result
    }
    if (keymap.keys.any { it.keystrokes.size > sequence.size && it.keystrokes.subList(0, sequence.size) == sequence }) {
      pending = sequence
      pendingSince = now
      swallowNextCharacter = true
      return Propagate.STOP
    }
    pending = emptyList()
    return Propagate.CONTINUE
  }

  /** A mouse press ends a started key sequence. */
  fun resetSequence() {
    pending = emptyList()
  }

  /**
   * Passes a typed character on as text through [propagate], unless its keystroke was used as a
   * trigger or chord prefix.
   */
  fun consumeReceivedCharacter(
    event: Event<WindowEvent.KeyTyped>,
    propagate: (InputEvent.TextEntered) -> Propagate,
  ): Propagate {
    if (swallowNextCharacter) {
      swallowNextCharacter = false
      return Propagate.STOP
    }
    return propagate(InputEvent.TextEntered(event.data.character))
  }
}

/**
 * The modifier keys currently held, as the last ModifiersChanged event reported them.
 */
object KeyboardModifiers {
  var state: ModifiersState = ModifiersState.Empty
    private set

  fun consumeModifiersChanged(event: Event<WindowEvent.ModifiersChanged>) {
    state = event.data.state
  }
}
