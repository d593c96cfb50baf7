package andel.undo

/** Points at one group of edits in an undo log. */
data class UndoGroupReference(val index: Long)
