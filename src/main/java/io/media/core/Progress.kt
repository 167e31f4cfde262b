/*
 * A fetch's progress fraction, with the storage it comes from.
 */
package io.media.core

data class Progress(val fraction: Float, val storage: StorageKind) : Outcome<Nothing>
