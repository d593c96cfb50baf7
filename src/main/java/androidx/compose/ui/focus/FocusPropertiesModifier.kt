/*
 * Chains focus-property scopes down the tree: each modifier binds a configurator that wraps the
 * one inherited from above, and focus targets inside read the result.
 */
package androidx.compose.ui.focus

import androidx.compose.runtime.StoredValue
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.buildBindings
import elnovia.withBindings
import elnovia.impl.Runtime
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation

private data class FocusPropertiesModifier(
    val scope: FocusProperties.() -> Unit
) : ElnoviaModifier {

    override fun wrap(
        content: ElnoviaContext.() -> Unit,
        debugLocation: DebugLocation
    ): ElnoviaContext.() -> Unit = Runtime.closure(this@FocusPropertiesModifier, content) @OptOutFromScopes {
        // Read before the new binding is installed, so this is the enclosing modifiers'
        // configurator and the chain never calls itself.
        val inheritedFocusPropertyConfigurator = getCurrent(modifierLocalFocusPropertyConfigurator)
        withBindings(buildBindings {
            // Applies this modifier's scope first, then the inherited configurator
            val configurator: FocusProperties.() -> Unit =
                Runtime.closure(this@FocusPropertiesModifier, inheritedFocusPropertyConfigurator) {
                    scope(this)
                    // Running last, the inherited configurator overrides this scope on any
                    // property both set, so the outer modifier's value wins.
                    inheritedFocusPropertyConfigurator(this)
                }
            set(modifierLocalFocusPropertyConfigurator.key, StoredValue(configurator))
        }, content)
    }
}

fun Modifier.focusProperties(scope: FocusProperties.() -> Unit): Modifier = then(FocusPropertiesModifier(scope))
