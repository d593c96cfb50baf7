package fleet.compose.theme.util

/** The integer mean (rounded toward zero) of [selector] over the elements. */
inline fun <T> Iterable<T>.averageOf(selector: (T) -> Int): Int {
  var sum = 0
  var count = 0
  for (element in this) {
    sum += selector(element)
    count++
  }
  return sum / count
}
