/*
 * Fetches an http or https URL through the given HttpClient, sending zero or more Progress
 * outcomes during the download and then one Sourced outcome carrying the response body channel.
 */
package io.media.core.source

import io.ktor.client.HttpClient
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Url
import io.ktor.http.takeFrom
import io.ktor.utils.io.ByteReadChannel
import io.media.core.Outcome
import io.media.core.Progress
import io.media.core.Sourced
import io.media.core.StorageKind
import io.media.core.request.FetchRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class NetworkSource(private val client: HttpClient) : Source<Url> {
    override val type = Url::class
    val storage = StorageKind.Network

    override fun accepts(source: Url) = source.protocol.name.let { it == "https" || it == "http" }

    override fun fetch(
        source: Url,
        request: FetchRequest
    ): Flow<Outcome<ByteReadChannel>> = channelFlow {
        val download = client.prepareRequest {
            // Example: 512 of 2048 bytes sends Progress 0.25; a ratio above one is clamped to 1.
            onDownload { bytesSent, contentLength ->
                // progress is skipped when it cannot be computed (0 / 0)
                (bytesSent.toFloat() / contentLength).coerceIn(0f..1f)
                    .takeIf { !it.isNaN() }
                    ?.let { send(Progress(it, storage)) }
            }
            takeFrom(request.httpRequest)
            // Set after copying request.httpRequest, so the source URL replaces any URL carried by
            // that template.
            url.takeFrom(source)
        }.execute()

        send(Sourced(download.bodyAsChannel(), storage))
    }
}
