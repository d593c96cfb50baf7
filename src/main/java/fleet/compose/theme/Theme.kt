package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ElnoviaContext
import elnovia.model.Theme

/** The theme components read their colours, text styles and icons from; the default theme unless provided. */
val LocalTheme: ProvidableCompositionLocal<Theme> = staticCompositionLocalOf { Theme() }

/** The current theme. */
val ElnoviaContext.theme: Theme
  get() = LocalTheme.current

/** The current theme, in the function form some callers use. */
@JvmName("currentTheme")
fun ElnoviaContext.getTheme(): Theme = LocalTheme.current
