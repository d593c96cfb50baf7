/*
 * Says whether to suggest closing braces: None leaves both braces null, while Visible supplies
 * both strings.
 */
package elnovia.model.components.editor

sealed class SuggestClosing {
  open val leftBrace: String? = null
  open val rightBrace: String? = null

  object None : SuggestClosing()

  class Visible(override val leftBrace: String, override val rightBrace: String) : SuggestClosing()
}
