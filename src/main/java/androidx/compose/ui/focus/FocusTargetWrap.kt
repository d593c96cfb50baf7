package androidx.compose.ui.focus

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.OptOutFromScopes
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.decorateLayoutNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.withFocusNode

private class FocusTargetWrap(val content: ElnoviaContext.() -> Unit, val debugLocation: DebugLocation) : (ElnoviaContext) -> Unit {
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

/**
  * Makes the content a focus target: it can take focus, reports focus changes to the `onFocusChanged`
  * listeners around it and receives the triggers of the actions bound inside it.
  */
object FocusTargetModifier : ElnoviaModifier {
    override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit =
        FocusTargetWrap(content, debugLocation)
}

fun Modifier.focusTarget(): Modifier = then(FocusTargetModifier)
