/*
 * Where fetched data comes from: local disk or the network.
 */
package io.media.core

enum class StorageKind { Disk, Network }
