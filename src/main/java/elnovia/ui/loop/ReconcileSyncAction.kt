/*
 * Runs whichever action the shared holder contains at call time, or nothing if null.
 */
package elnovia.ui.loop

import kotlin.jvm.internal.Ref

private class ReconcileSyncAction(
  @JvmField val reconcileSync: Ref.ObjectRef<(() -> Unit)?>,
) : (() -> Unit) {
  override operator fun invoke() {
    val action = reconcileSync.element
    if (action != null) {
      action.invoke()
    }
  }
}
