package androidx.compose.ui.draw

import androidx.compose.foundation.clipTo
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/** Clips the content and the modifiers after this one to [shape]. */
fun Modifier.clip(shape: Shape): Modifier = clipTo(shape)
