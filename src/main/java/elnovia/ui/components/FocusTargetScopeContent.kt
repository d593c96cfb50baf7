/*
 * Runs composable content inside a focus scope built from this context, the given requester and a
 * focus-state lambda that is read lazily.
 */
@file:JvmName("FocusTargetScopeKt")

package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.FocusTargetScope(
  focusRequester: FocusRequester,
  focusState: () -> FocusState,
  content: @Composable FocusTargetScope.() -> Unit,
) {
  val impl = FocusTargetScopeImpl(this, focusState, focusRequester)
  impl.content()
}
