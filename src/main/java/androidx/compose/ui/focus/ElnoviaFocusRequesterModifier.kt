/*
 * Attaches a focus requester to content by emitting a transparent focus node and remembering an
 * observer that keeps that node in the requester's node list. The content then runs under that
 * node.
 */
package androidx.compose.ui.focus

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.impl.Runtime
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.emitFocus
import elnovia.ui.core.withFocusNode

private data class ElnoviaFocusRequesterModifier(
    val focusRequester: FocusRequester,
) : ElnoviaModifier {
    override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = Runtime.closure(debugLocation, this@ElnoviaFocusRequesterModifier, content) @OptOutFromScopes {
        val node = emitFocus(ElnoviaFocusRequesterModifier::class) {
            FocusNode.Transparent(debugLocation)
        }
        val modifier = this@ElnoviaFocusRequesterModifier
        // Keyed on the requester, so passing a different requester builds a new observer, which
        // adds the same node to the new requester's list.
        remember(ElnoviaFocusRequesterModifier::class, modifier.focusRequester) { FocusRequesterObserver(modifier, node) }
        withFocusNode(node, content)
    }
}

/**
  * Keeps [node] registered with the modifier's requester while it is remembered.
  */
private class FocusRequesterObserver(
    private val modifier: ElnoviaFocusRequesterModifier,
    private val node: FocusNode,
) : RememberObserver {
    /**
     * The node is added as soon as the observer is built; the contains check in onRemembered stops
     * the later callback from adding it a second time.
     */
    init {
        onRemembered()
    }

    override fun onRemembered() {
        if (!modifier.focusRequester.nodes.contains(node)) modifier.focusRequester.nodes.add(node)
    }

    override fun onForgotten() {
        modifier.focusRequester.nodes.remove(node)
    }

    /**
     * An abandoned observer was never remembered, but init already added the node, so the node
     * must still be removed here.
     */
    override fun onAbandoned() {
        modifier.focusRequester.nodes.remove(node)
    }
}

fun Modifier.focusRequester(focusRequester: FocusRequester): Modifier =
    then(ElnoviaFocusRequesterModifier(focusRequester))
