/*
 * Binds handleEnteredText to one UI root as a callback and passes through its decision on whether
 * entered text keeps propagating.
 */
package elnovia.ui.core

import fleet.compose.foundation.input.InputEvent
import elnovia.model.Propagate
import elnovia.ui.events.handleEnteredText

internal class PropagateFromReceivedCharacter(
    private val uiRoot: UIRoot
) : (InputEvent.TextEntered) -> Propagate {
    override fun invoke(textEnteredEvent: InputEvent.TextEntered): Propagate =
        handleEnteredText(uiRoot, textEnteredEvent)
}
