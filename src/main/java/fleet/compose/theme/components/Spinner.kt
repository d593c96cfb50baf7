/*
 * Provides a spinner driven by an infinite linear rotation animation that runs inside a boundary.
 * The generic overload hands the animated angle to a caller-supplied body. The convenience
 * overload passes that angle to a themed sync icon.
 */
package fleet.compose.theme.components

import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.Spinner(color: Color = theme[ThemeKeys.textPrimary], modifier: Modifier = Modifier) {
  // The color reaches the icon through its palette under the "icon" key.
  Spinner(modifier) { rotation ->
    Icon(
      ThemeKeys.sync,
      palette = mapOf("icon" to color),
      rotation = rotation,
    )
  }
}

@Composable
fun ElnoviaContext.Spinner(modifier: Modifier = Modifier, durationInMillis: Int = 1000, body: @Composable BoxScope.(rotation: State<Float>) -> Unit) {
  boundary {
    val transition = rememberInfiniteTransition()
    // Rotation climbs linearly from 0 to 360 degrees and then restarts. Because 360 and 0 look the
    // same, the spin is seamless. At the default 1000 ms, 250 ms in gives 90f.
    val rotation = transition.noriaAnimateFloat(
      this,
      initialValue = 0f,
      targetValue = 360f,
      animationSpec = infiniteRepeatable(
        animation = tween(durationInMillis, easing = LinearEasing),
        repeatMode = RepeatMode.Restart,
      ))
    // propagateMinConstraints makes the body at least as large as any minimum size set on the Box.
    Box(modifier, propagateMinConstraints = true) {
      // The State itself is passed, so the body decides where the changing value is read.
      body(rotation)
    }
  }
}
