package androidx.compose.ui.semantics

/**
 * What kind of control an element is, for assistive technology.
 */
enum class Role {
  Checkbox,
  Switch,
}
