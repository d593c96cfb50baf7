package fleet.compose.theme

import androidx.compose.ui.Modifier

/** Names a typed test-data entry that a modifier records on the layout node of its content. */
class TestDataKey<T : Any>(val name: String) {
  override fun toString(): String = "TestDataKey($name)"
}

/** Records [value] under [key] on the layout node of the content. */
fun <T : Any> Modifier.testData(key: TestDataKey<T>, value: T): Modifier = then(TestDataModifier(key, value))

/** The key [markTestSubtree] records its name under. */
val TestSubtreeKey: TestDataKey<String> = TestDataKey("testSubtree")

/** Marks the content as the root of a subtree that tests can find by [name]. */
fun Modifier.markTestSubtree(name: String): Modifier = testData(TestSubtreeKey, name)
