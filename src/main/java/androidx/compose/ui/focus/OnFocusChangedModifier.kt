package androidx.compose.ui.focus

import androidx.compose.runtime.StoredValue
import elnovia.ClosureContext
import elnovia.DebugLocation
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.buildBindings
import elnovia.impl.Runtime
import elnovia.ui.ElnoviaModifier
import elnovia.withBindings

/**
 * A Modifier that contains a lambda that will be invoked when the focus state associated with the
 * current focus node changes.
 */
internal data class OnFocusChangedModifier(
    val onFocusChanged: (ClosureContext.(FocusState) -> Unit)
) : ElnoviaModifier {

    override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit {
        return Runtime.closure(arrayOf(this, content), @OptOutFromScopes fun ElnoviaContext.() {
            // Read before the new bindings are installed, so the chain wraps the enclosing
            // listener; read inside them, it would find this chained listener and call itself.
            val inheritedFocusChangeListener = getCurrent(modifierLocalFocusChangeListener)
            // Chain this modifier's listener in front of the one inherited from the enclosing scope
            withBindings(buildBindings {
                set(
                    modifierLocalFocusChangeListener.key,
                    StoredValue(
                        Runtime.closure(
                            arrayOf(this@OnFocusChangedModifier, inheritedFocusChangeListener),
                            fun ClosureContext.(focusState: FocusState) {
                                // This modifier's callback fires first, so the innermost listener
                                // runs before outer ones.
                                onFocusChanged(focusState)
                                // Always forwarded, so enclosing focus listeners still receive
                                // every change.
                                inheritedFocusChangeListener(focusState)
                            }
                        )
                    )
                )
            }, content)
        })
    }

}
