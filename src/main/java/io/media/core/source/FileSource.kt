/*
 * Exposes existing local files as a source whose fetch emits one Sourced outcome with a byte
 * channel, tagged with disk storage.
 */
package io.media.core.source

import io.ktor.util.cio.readChannel
import io.ktor.utils.io.ByteReadChannel
import io.media.core.Outcome
import io.media.core.Sourced
import io.media.core.StorageKind
import io.media.core.request.FetchRequest
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object FileSource : Source<File> {
    override val type = File::class
    val storage = StorageKind.Disk

    /**
     * Directories and missing paths are rejected; fetch itself does not recheck.
     */
    override fun accepts(source: File) = source.exists() && source.isFile

    override fun fetch(source: File, request: FetchRequest): Flow<Outcome<ByteReadChannel>> = flow {
        emit(Sourced(source.readChannel(coroutineContext = request.context), storage))
    }
}
