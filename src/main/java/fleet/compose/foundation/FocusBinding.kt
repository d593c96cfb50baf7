package fleet.compose.foundation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A value bound to a focus target and visible to its content through [ModifierLocalFocusBinding].
 */
class FocusBinding<T>(val value: T)

val ModifierLocalFocusBinding: ProvidableCompositionLocal<FocusBinding<*>?> =
  staticCompositionLocalOf<FocusBinding<*>?> { null }
