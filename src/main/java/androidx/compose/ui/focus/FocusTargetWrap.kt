package androidx.compose.ui.focus

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.decorateLayoutNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.withFocusNode

internal class FocusTargetWrap(val content: ElnoviaContext.() -> Unit, val debugLocation: DebugLocation) : (ElnoviaContext) -> Unit {
    @OptOutFromScopes
    override fun invoke(context: ElnoviaContext) {
        val bindings = context.bindings
        val target = context.emitFocus(FocusTargetModifier::class) {
            FocusNode.Target(debugLocation, bindings)
        }
        // Reassigned on every invocation so an existing node picks up the current configurator and
        // listener.
        target.propertyConfigurator = context.getCurrent(modifierLocalFocusPropertyConfigurator)
        target.changeListener = context.getCurrent(modifierLocalFocusChangeListener)
        // Content runs under the target, so its focus nodes become the target's children.
        context.decorateLayoutNode({ withFocusNode(target, content) }) { if (it.focusNode == null) it.focusNode = target }
    }
}
