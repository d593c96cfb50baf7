/*
 * An ElnoviaModifier whose wrap returns a new lambda that runs the wrapped content inside
 * testData, using this modifier's typed key and value.
 */
package fleet.compose.theme

import elnovia.DebugLocation
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.testData

internal class TestDataModifier<T : Any>(
    private val key: TestDataKey<T>,
    private val value: T,
) : ElnoviaModifier {
    override fun wrap(
        content: ElnoviaContext.() -> Unit,
        debugLocation: DebugLocation,
    ): ElnoviaContext.() -> Unit = @OptOutFromScopes {
        testData(key, value) {

        content()
        }
    }
}
