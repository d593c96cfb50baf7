/*
 * Gives composable content a focus requester and focus state on top of the context members.
 */
package elnovia.ui.components

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import elnovia.ElnoviaContext

interface FocusTargetScope : ElnoviaContext {
  val focusState: FocusState?

  val focusRequester: FocusRequester
}
