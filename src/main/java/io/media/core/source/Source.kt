package io.media.core.source

import io.ktor.utils.io.ByteReadChannel
import io.media.core.Outcome
import io.media.core.request.FetchRequest
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Some source that can fetch data
 *
 * @param I the input datatype that represents some source
 */
interface Source<I : Any> {
    val type: KClass<I>
    fun accepts(source: I): Boolean
    /**
     * May emit Progress outcomes before the Sourced content channel, as NetworkSource does.
     */
    fun fetch(source: I, request: FetchRequest): Flow<Outcome<ByteReadChannel>>
}
