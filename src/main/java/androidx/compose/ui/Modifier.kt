package androidx.compose.ui

/**
 * An ordered chain of elements. In this project every element is an [elnovia.ui.ElnoviaModifier];
 * the first element of the chain wraps all the later ones.
 */
interface Modifier {
  fun <R> foldIn(initial: R, operation: (R, Element) -> R): R
  fun <R> foldOut(initial: R, operation: (Element, R) -> R): R

  infix fun then(other: Modifier): Modifier =
    if (other === Modifier) this else CombinedModifier(this, other)

  interface Element : Modifier {
    override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)
    override fun <R> foldOut(initial: R, operation: (Element, R) -> R): R = operation(this, initial)
  }

  /** The empty modifier. */
  companion object : Modifier {
    override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = initial
    override fun <R> foldOut(initial: R, operation: (Element, R) -> R): R = initial
    override infix fun then(other: Modifier): Modifier = other
    override fun toString() = "Modifier"
  }
}

/** [outer] followed by [inner]. */
class CombinedModifier(private val outer: Modifier, private val inner: Modifier) : Modifier {
  override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
    inner.foldIn(outer.foldIn(initial, operation), operation)

  override fun <R> foldOut(initial: R, operation: (Modifier.Element, R) -> R): R =
    outer.foldOut(inner.foldOut(initial, operation), operation)
}
