package androidx.compose.ui.focus

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ClosureContext

/**
 * The focus properties set around the next focus target (chained by `focusProperties`); the target
 * applies them. The default sets nothing.
 */
val modifierLocalFocusPropertyConfigurator: ProvidableCompositionLocal<FocusProperties.() -> Unit> =
  staticCompositionLocalOf<FocusProperties.() -> Unit> { {} }

/**
 * The focus listeners set around the next focus target (chained by `onFocusChanged`, innermost
 * first). The default does nothing.
 */
val modifierLocalFocusChangeListener: ProvidableCompositionLocal<ClosureContext.(FocusState) -> Unit> =
  staticCompositionLocalOf<ClosureContext.(FocusState) -> Unit> { {} }
