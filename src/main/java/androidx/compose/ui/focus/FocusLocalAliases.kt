package androidx.compose.ui.focus

import androidx.compose.runtime.ProvidableCompositionLocal
import elnovia.ClosureContext

/** The same local as [modifierLocalFocusPropertyConfigurator]. */
val ModifierLocalFocusPropertyConfigurator: ProvidableCompositionLocal<FocusProperties.() -> Unit>
  get() = modifierLocalFocusPropertyConfigurator

/** The same local as [modifierLocalFocusChangeListener]. */
val ModifierLocalFocusChangeListener: ProvidableCompositionLocal<ClosureContext.(FocusState) -> Unit>
  get() = modifierLocalFocusChangeListener
