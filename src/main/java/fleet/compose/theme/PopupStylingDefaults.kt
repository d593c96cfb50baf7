/*
 * Builds popup surface modifiers by stacking a shadow, a clip to the given shape, and a fill color
 * taken from the current theme, with an optional themed border. DefaultPopupModifier calls
 * popupModifier with the popup background key and every other default. themedShadow instead pairs
 * a large shadow with a thin themed border and sets no fill or clip.
 */
package fleet.compose.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.ShadowSize
import fleet.compose.theme.ui.largeShadow
import fleet.compose.theme.ui.shadow

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

val ElnoviaContext.DefaultPopupModifier: Modifier
    @Composable get() = popupModifier(ThemeKeys.popupBackground)

/**
 * Order matters: the shadow comes before the clip, and the fill or bordered surface is drawn after
 * clipping to the same shape. A null borderKey gives a plain background, and borderThickness then
 * has no effect.
 */
@Composable
fun ElnoviaContext.popupModifier(
    fillKey: ThemeKey<Color>,
    shape: Shape = RoundedCornerShape(6.dp),
    shadow: Shadow = ShadowSize.medium,
    borderKey: ThemeKey<Color>? = ThemeKeys.popupBorder,
    borderThickness: Dp = Thickness.thin,
): Modifier {
    val currentTheme = LocalTheme.current
    return Modifier
        .shadow(shadow, shape)
        .clip(shape)
        .let {
            // A border key switches from a plain background to a bordered surface
            if (borderKey != null) it.surface(
                currentTheme.get(fillKey),
                borderThickness,
                currentTheme.get(borderKey),
                shape
            ) else it.background(
                currentTheme.get(fillKey),
                shape
            )
        }
}


/**
 * Sets no background, so callers must draw their own fill. The border color comes from
 * ThemeKeys.border and uses the thin thickness.
 */
@Composable
fun ElnoviaContext.themedShadow(shape: Shape): Modifier = Modifier
    .largeShadow(shape)
    .border(
        Thickness.thin,
        theme.get(ThemeKeys.border), shape)
