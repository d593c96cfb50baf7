package androidx.compose.foundation

/**
 * Visual feedback for interactions; the components here draw their own, so none is implemented.
 */
interface Indication
