package elnovia.ui.core

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** The measure scope of layouts: the content's density and layout direction. */
class ElnoviaMeasureScope(density: Density, override val layoutDirection: LayoutDirection) : MeasureScope, Density by density
