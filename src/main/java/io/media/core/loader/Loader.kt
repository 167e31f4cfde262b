package io.media.core.loader

import io.ktor.utils.io.ByteReadChannel
import io.media.core.request.FetchRequest
import kotlin.reflect.KClass

interface Loader<T : Any> {
    /**
     * [type] carries the runtime class of [T], which generic erasure hides.
     */
    val type: KClass<T>

    /**
     * Convert the fetched content into [T]
     *
     * @param content the byte content read from a source
     */
    suspend fun load(content: ByteReadChannel, context: FetchRequest): T
}
