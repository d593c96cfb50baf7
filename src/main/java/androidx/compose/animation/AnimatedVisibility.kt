/*
 * Shows or hides content by animating one float, progress, between 0 and 1 over 150 ms. The
 * transition classes are only pairs of flags joined with `+`. AnimatedVisibility picks the enter
 * or exit flags from the current target and applies progress to the reported width, to an alpha
 * layer, or to both. It drops the content once it is hidden and the animation has settled.
 */
package androidx.compose.animation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import elnovia.ElnoviaContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.decorateLayoutNode
import org.jetbrains.skia.Paint
import kotlin.math.roundToInt

/** How content appears: fading in, growing in width, or both (combine with `+`). */
class EnterTransition internal constructor(internal val fade: Boolean, internal val horizontal: Boolean) {
  /**
   * Combines the flags with a logical or, so fadeIn() + expandHorizontally() gives both effects,
   * and adding the same transition twice changes nothing.
   */
  operator fun plus(other: EnterTransition): EnterTransition =
    EnterTransition(fade || other.fade, horizontal || other.horizontal)
}

/** How content disappears: fading out, shrinking in width, or both (combine with `+`). */
class ExitTransition internal constructor(internal val fade: Boolean, internal val horizontal: Boolean) {
  /**
   * Joins the flags with a logical or, the same as EnterTransition.plus.
   */
  operator fun plus(other: ExitTransition): ExitTransition =
    ExitTransition(fade || other.fade, horizontal || other.horizontal)
}

fun fadeIn(): EnterTransition = EnterTransition(fade = true, horizontal = false)
fun expandHorizontally(): EnterTransition = EnterTransition(fade = false, horizontal = true)
fun fadeOut(): ExitTransition = ExitTransition(fade = true, horizontal = false)
fun shrinkHorizontally(): ExitTransition = ExitTransition(fade = false, horizontal = true)

/**
 * The length of every enter and exit animation, run by a linear tween.
 */
private const val VisibilityAnimationMillis = 150

/**
 * Shows [content] while [visible]; a change of [visible] animates the content in with [enter] or out with
 * [exit]. Content that is shown when first composed appears at once.
 */
fun ElnoviaContext.AnimatedVisibility(
  visible: Boolean,
  modifier: Modifier = Modifier,
  enter: EnterTransition = fadeIn() + expandHorizontally(),
  exit: ExitTransition = fadeOut() + shrinkHorizontally(),
  content: ElnoviaContext.() -> Unit,
) {
  // The animation starts at the first target, so content that is visible when first composed shows
  // at once. Only later changes of visible animate.
  val progress = animateFloatAsState(if (visible) 1f else 0f, tween(VisibilityAnimationMillis)).value
  // During an exit, progress stays above 0 until the animation job writes the final target, so the
  // content stays composed until then.
  if (!visible && progress == 0f) return
  // The flags follow the current target, so reversing halfway, for example to hidden at progress
  // 0.6, goes on from 0.6 with the exit's effects.
  val fade = if (visible) enter.fade else exit.fade
  val horizontal = if (visible) enter.horizontal else exit.horizontal
  // Width shrinks only when the chosen transition is horizontal; otherwise the full width is kept.
  val widthFraction = if (horizontal) progress else 1f
  val alpha = if (fade) progress else 1f
  // Clipping to the layout's bounds hides the part of the full-width content that lies past the
  // reduced width.
  Layout(
    content = content,
    modifier = modifier.clip(RectangleShape).then(AlphaModifier(alpha)),
    measurePolicy = MeasurePolicy { measurables, constraints ->
      val placeables = measurables.map { it.measure(constraints) }
      // The box is as large as the largest child. Empty content gives 0 by 0.
      val width = placeables.maxOfOrNull { it.width } ?: 0
      val height = placeables.maxOfOrNull { it.height } ?: 0
      // Only the width is scaled: a 200 px child at progress 0.5 reports 100 px, and the height is
      // kept as is.
      layout((width * widthFraction).roundToInt(), height) {
        placeables.forEach { it.place(0, 0) }
      }
    },
  )
}

/** Paints the content it wraps with the given opacity. */
private class AlphaModifier(private val alpha: Float) : ElnoviaModifier {
  override fun wrap(content: ElnoviaContext.() -> Unit, debugLocation: DebugLocation): ElnoviaContext.() -> Unit = {
    decorateLayoutNode(content) { node ->
      if (alpha < 1f) {
        // At full opacity no renderer is added, so no offscreen layer is drawn. Inserting at index
        // 0 puts the layer before any renderer added earlier.
        node.renderers.add(0) { drawContent ->
          canvas.saveLayer(null, Paint().setAlphaf(alpha))
          drawContent()
          canvas.restore()
        }
      }
    }
  }
}
