/*
 * Supplies false as the starting value of the right half's focus state.
 */
package fleet.compose.theme.components

internal object SplitButtonRightHasFocusInitial : Function0<Boolean> {
  override fun invoke(): Boolean {
	return false
  }
}
