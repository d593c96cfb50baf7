package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.graphics.Color

/** The lower-case spelling some callers use; the same local as [LocalContentColor]. */
val localContentColor: ProvidableCompositionLocal<Color>
  get() = LocalContentColor
