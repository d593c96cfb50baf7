package fleet.util

import java.util.concurrent.atomic.AtomicReference

/** A shared, atomically updated holder. */
typealias AtomicRef<T> = AtomicReference<T>
