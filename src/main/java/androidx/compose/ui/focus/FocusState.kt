package androidx.compose.ui.focus

interface FocusState {
  /** This target holds the focus. */
  val isFocused: Boolean

  /** This target or one of its descendants holds the focus. */
  val hasFocus: Boolean
}

interface FocusProperties {
  /** Whether the target can take focus (by press, Tab or request); true unless configured. */
  var canFocus: Boolean
}
