/*
 * Builds a fresh InputStateMachine from a fixed keymap and sequence timeout on each call; the
 * context argument is not used.
 */
package elnovia.ui.core

import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.ui.events.Chord
import elnovia.ui.events.InputStateMachine

internal class InputStateMachineFactory(
    private val keymap: Map<Chord, Set<Trigger>>,
    private val inputSequenceTimeout: Long,
) : (ElnoviaContext) -> InputStateMachine {
    override fun invoke(ctx: ElnoviaContext): InputStateMachine =
        InputStateMachine(keymap, inputSequenceTimeout)
}
