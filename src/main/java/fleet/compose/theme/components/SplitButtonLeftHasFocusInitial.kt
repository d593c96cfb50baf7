/*
 * Supplies false as the starting value of the left half's focus state.
 */
package fleet.compose.theme.components

internal object SplitButtonLeftHasFocusInitial : Function0<Boolean> {
  override fun invoke(): Boolean {
	return false
  }
}
