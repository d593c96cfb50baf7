package fleet.compose.foundation

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.Action
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation

/**
 * Modifier that emits [contextActions] for [actions] around the wrapped content.
 *
 * With [overrideActions] set, the actions are emitted after [content]; otherwise they are
 * emitted before it.
 */
internal data class ContextActionsModifier(
    val actions: List<Action>,
    private val overrideActions: Boolean,
) : ElnoviaModifier {
    /**
     * Content runs exactly once in either branch; only its order relative to the emitted actions
     * depends on overrideActions.
     */
    override fun wrap(
        content: ElnoviaContext.() -> Unit,
        debugLocation: DebugLocation,
    ): ElnoviaContext.() -> Unit =
        @OptOutFromScopes {
            if (overrideActions) {
                // Content is emitted first, then the actions.
                content()
                contextActions(actions)
            } else {
                contextActions(actions)
                content()
            }
        }
}
