/*
 * Result of an undo step, holding an undo group reference that may be null.
 */
package elnovia.model.components.editor

import andel.undo.UndoGroupReference

data class UndoResult(val undoGroupPosition: UndoGroupReference?)
