/*
 * Emits one focus target node in its own scope, then runs the wrapped content under that node with
 * the focus binding published under ModifierLocalFocusBinding.key. The node is built before the
 * new bindings are added, so it carries only the surrounding bindings, not this focusBinding.
 */
package fleet.compose.foundation

import androidx.compose.runtime.StoredValue
import androidx.compose.ui.focus.ModifierLocalFocusChangeListener
import androidx.compose.ui.focus.ModifierLocalFocusPropertyConfigurator
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.buildBindings
import elnovia.scope
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.withFocusNode
import elnovia.withBindings

internal data class FocusBindingModifier<T>(
    val focusBinding: FocusBinding<T>,
) : ElnoviaModifier {
    override fun wrap(
        content: ElnoviaContext.() -> Unit,
        debugLocation: DebugLocation,
    ): ElnoviaContext.() -> Unit =
        @OptOutFromScopes {
            val focusNode =
                scope(FocusBindingModifier::class) {
                    // Captured here, outside withBindings below, so the node gets the outer
                    // bindings without this modifier's entry.
                    val bindings = this.bindings
                    emitFocus { parent ->
                        FocusNode.Target(
                            parent,
                            "focusBinding",
                            debugLocation,
                            bindings,
                        )
                    }.apply {
                        // The configurator and listener are read once, when the node is emitted.
                        propertyConfigurator = current(ModifierLocalFocusPropertyConfigurator)
                        changeListener = current(ModifierLocalFocusChangeListener)
                    }
                }
            withBindings(
                buildBindings {
                    set(ModifierLocalFocusBinding.key, StoredValue(focusBinding))
                },
            ) {
                // Content runs with this node passed through withFocusNode and the focus binding
                // set.
                withFocusNode(focusNode, content)
            }
        }
}
