package androidx.compose.foundation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import elnovia.ElnoviaContext

/** Empty space of the size [modifier] gives it, drawn by [onDraw]. */
@Composable
fun ElnoviaContext.Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
  Spacer(modifier.drawBehind(onDraw))
}
