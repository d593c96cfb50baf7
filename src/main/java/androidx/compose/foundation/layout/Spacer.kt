/*
 * Emits one layout with no content of its own, so the modifier chain applied around it sets its
 * size.
 */
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ui.applyModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.EmptyLayoutBuilder
import elnovia.ui.core.emitLayout

/** Empty space, as large as [modifier] makes it. */
@Composable
fun ElnoviaContext.Spacer(modifier: Modifier) {
  applyModifier(modifier, DebugLocation(modifier)) { emitLayout(EmptyLayoutBuilder(ID())) }
}
