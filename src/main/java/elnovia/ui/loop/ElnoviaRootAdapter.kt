package elnovia.ui.loop

import elnovia.ElnoviaContext

/**
 * Invokes the root content with the provided [ElnoviaContext].
 */
private class ElnoviaRootAdapter(private val root: (ElnoviaContext) -> Unit) : (ElnoviaContext) -> Unit {
  /**
   * Forwards the context unchanged and adds no state.
   */
  override fun invoke(elnoviaContext: ElnoviaContext) {
    root.invoke(elnoviaContext)
  }
}
