/*
 * Implements the focus scope by passing context members to the wrapped context and calling the
 * lambda on each focusState read, so each read returns the current value.
 */
package elnovia.ui.components

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import elnovia.ElnoviaContext

internal data class FocusTargetScopeImpl(
  val elnoviaContext: ElnoviaContext,
  val getFocusState: () -> FocusState,
  override val focusRequester: FocusRequester,
) : FocusTargetScope, ElnoviaContext by elnoviaContext {

  override val focusState: FocusState?
    get() = getFocusState()
}
