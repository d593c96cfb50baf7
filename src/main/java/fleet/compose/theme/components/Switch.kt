/*
 * Draws a toggle switch as a pill-shaped track with a round thumb, optionally followed by a label,
 * and reports clicks through a callback. The overload that takes a label string wraps it in UiText
 * and forwards to the general overload. The general overload reads interaction state from the
 * interaction source to pick track, thumb and label colors from SwitchColors. It holds no checked
 * state itself, so the caller must update `checked` in onCheckedChange for the thumb to move.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.LayoutDirection

import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.collectInteractionStateAsState
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/**
 * The label text takes LocalContentColor, which the general overload sets to the switch's content
 * color around the label.
 */
@Composable fun ElnoviaContext.Switch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    align: Alignment.Vertical = Alignment.CenterVertically,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SwitchColors = SwitchDefaults.colors(theme)
) = Switch(
        checked,
        onCheckedChange,
        align,
        modifier,
        interactionSource,
        colors
    ) { UiText(label, color = LocalContentColor.current) }

@Composable fun ElnoviaContext.Switch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    align: Alignment.Vertical = Alignment.CenterVertically,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SwitchColors = SwitchDefaults.colors(theme),
    labelContent: (@Composable ElnoviaContext.() -> Unit)? = null
) {
    // Fixed at true, so toggleable always accepts input and the colors are always looked up in
    // enabled state.
    val enabled = true

    // Uses the same source as toggleable below, so presses and hovers on the whole row change the
    // colors.
    val interactionState by interactionSource.collectInteractionStateAsState(enabled)
    val trackColor = colors.trackColor(checked, interactionState)
    val thumbColor = colors.thumbColor(checked, interactionState)
    val density = LocalDensity.current

    // The whole row, label included, toggles on click; with no indication, feedback comes only
    // from the color changes.
    Row(
        modifier = modifier.toggleable(
            value = checked,
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Switch,
            onValueChange = onCheckedChange
        ),
        horizontalArrangement = Arrangement.spacedBy(SwitchDefaults.contentPadding),
        verticalAlignment = align
    ) {
        Canvas(Modifier.size(SwitchDefaults.size)) {
            // CircleShape gives a rounded outline whose corner radius is half the shorter side,
            // which yields the pill-shaped track.
            val outline = CircleShape.createOutline(size, LayoutDirection.Ltr, density) as Outline.Rounded
            val track = Path().apply { addRoundRect(outline.roundRect) }
            drawPath(track, trackColor)
            val circleOffset = SwitchDefaults.circleOffset.toPx()
            val trackHalf = size.height / 2.0F
            // For example, a 36 by 20 px canvas with a 2 px offset gives a radius of 8, a center y
            // of 10, and a thumb x of 10 when unchecked or 26 when checked.
            val circleRadius = trackHalf - circleOffset
            // the thumb sits at the right end of the track when checked, at the left end otherwise
            val circleX = if (checked) size.width - circleOffset - circleRadius else circleOffset + circleRadius
            val circleCenter = Offset(circleX, circleOffset + circleRadius)
            drawCircle(thumbColor, radius = circleRadius, center = circleCenter)
        }

        labelContent?.let { label ->
            val contentColor = colors.contentColor(checked, interactionState)
            CompositionLocalProvider(LocalContentColor provides contentColor) { label() }
        }
    }
}
