package elnovia.model

import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator

/**
 * Whether an input event goes on to the next handler ([CONTINUE]) or stops where it is ([STOP]).
 */
enum class Propagate {
  STOP,
  CONTINUE,
}

/**
 * What an input chord means, independent of the keys that produce it.
 */
interface Trigger

enum class CommonTrigger : Trigger {
  /** Enter: activate the focused element. */
  Confirm,

  /** Space: select or toggle the focused element. */
  Select,

  /** Tab: move the focus to the next focus target. */
  FocusNext,

  /** Shift+Tab: move the focus to the previous focus target. */
  FocusPrevious,
}

data class ActionId(val id: String)

class ActionPresentation(
  val name: String,
  val isEnabled: Boolean = true,
)

/**
 * Where and how an action is performed: the focus node it was found on and what started it.
 */
class ActionContext(
  val focusNode: FocusNode,
  val initiator: Initiator,
)

/**
 * A command bound to [triggers]; the first enabled action bound to a trigger on the focused node or
 * its ancestors runs when the trigger fires.
 */
class Action(
  val id: ActionId,
  val presentation: ActionPresentation,
  val triggers: Set<Trigger> = emptySet(),
  val impl: (ActionContext) -> Propagate,
) {
  val isEnabled: Boolean
    get() = presentation.isEnabled
}
