package elnovia.model.components.editor

/** Data attached to a text range that says how the range is rendered. */
interface MarkupData {
  fun attributesKey(): TextAttributesKey
}

/** Whether a highlighted range reacts to the mouse hovering over it. */
enum class HoverableKind { NotHoverable, Hoverable }

/** Asks for a text colour to keep at least [minRatio] contrast against its background. */
data class ContrastCheck(val minRatio: Float)

/** Which whitespace the editor marks: none, or all of it (dots for spaces, bars for tabs). */
enum class RenderWhitespace { None, All }
