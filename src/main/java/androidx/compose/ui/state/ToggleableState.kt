/*
 * The three states a toggleable control can be in, including indeterminate.
 */
package androidx.compose.ui.state

enum class ToggleableState {
  On,
  Off,
  Indeterminate,
}
