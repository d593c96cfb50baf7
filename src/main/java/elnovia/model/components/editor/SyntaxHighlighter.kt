/*
 * Defines a stateful highlighter whose state is created from a syntax by init.
 */
package elnovia.model.components.editor

import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView

interface SyntaxHighlighter<Syntax, out State> {
  fun init(syntax: Syntax): State
  /**
   * Returns attribute intervals for the range plus the state to pass into the next call.
   */
  fun highlightRange(state: @UnsafeVariance State, textView: TextView, range: TextRange): Pair<List<Interval<*, TextAttributesKey>>, State>
}
