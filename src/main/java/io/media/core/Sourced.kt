/*
 * The fetched value, with the storage it was read from.
 */
package io.media.core

data class Sourced<T>(val value: T, val storage: StorageKind) : Outcome<T>
