package andel.text

/** Read access to a document's text. */
interface TextView {
  val charCount: Long
  fun string(from: Long, to: Long): String
}

/** A half-open range of char offsets, [start] to [end]. */
data class TextRange(val start: Long, val end: Long)
