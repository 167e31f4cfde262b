/*
 * Demo program that fetches each argument through the file source or the network source, printing
 * each Progress and the text length of the fetched value. One FetchRequest, with default HTTP
 * settings and the IO dispatcher, is shared by every fetch, and the HttpClient is closed once the
 * loop ends.
 */
package io.media.core

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.Url
import io.ktor.util.toByteArray
import io.ktor.utils.io.ByteReadChannel
import io.media.core.loader.Loader
import io.media.core.request.FetchRequest
import io.media.core.source.FileSource
import io.media.core.source.NetworkSource
import io.media.core.source.Source
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** A caller's Loader: reads the fetched bytes as text. */
object TextLoader : Loader<String> {
    override val type = String::class

    /**
     * Reads the whole channel into memory before decoding it as UTF-8, so this suspends until the
     * channel is exhausted.
     */
    override suspend fun load(content: ByteReadChannel, context: FetchRequest) = content.toByteArray().decodeToString()
}

/**
 * Gives null instead of a flow when the source rejects the input.
 */
private fun <I : Any> Source<I>.fetchIfAccepted(input: I, request: FetchRequest) =
    if (accepts(input)) fetch(input, request) else null

/** Fetches each argument, a URL or a file path, and prints what it loads. */
fun main(args: Array<String>) = runBlocking {
    val request = FetchRequest(HttpRequestBuilder().build(), Dispatchers.IO)
    HttpClient(CIO).use { client ->
        val network = NetworkSource(client)
        for (arg in args) {
            // Any argument holding "://" is parsed as a URL, while "notes.txt" goes to FileSource.
            val outcomes = if ("://" in arg) network.fetchIfAccepted(Url(arg), request)
                else FileSource.fetchIfAccepted(File(arg), request)
            // When outcomes is null, the safe call below skips collecting.
            outcomes ?: println("$arg: not accepted")
            outcomes?.collect {
                when (it) {
                    is Progress -> println("${it.storage} ${it.fraction}")
                    is Sourced -> println("${it.storage} ${TextLoader.load(it.value, request).length} chars")
                }
            }
        }
    }
}
