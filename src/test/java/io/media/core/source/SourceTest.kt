/*
 * Tests which inputs each source accepts and what a fetch emits. The file test writes a temp file
 * and expects exactly one Disk outcome with its bytes. The network test uses a mock engine that
 * answers every call with "hello" and a Content-Length of 5, and it inspects the request the
 * engine actually received.
 */
package io.media.core.source

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.headersOf
import io.media.core.Progress
import io.media.core.Sourced
import io.media.core.StorageKind
import io.media.core.TextLoader
import io.media.core.request.FetchRequest
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class SourceTest {
    /**
     * Builds fresh request data on each call, with optional HTTP settings applied to a default
     * builder.
     */
    private fun request(settings: HttpRequestBuilder.() -> Unit = {}) =
        FetchRequest(HttpRequestBuilder().apply(settings).build(), Dispatchers.IO)

    @Test
    fun fileSourceFetchesRegularFilesOnly() = runBlocking {
        val file = File.createTempFile("source", ".txt").apply { writeText("hello"); deleteOnExit() }
        // A regular file is accepted, while its parent directory and a path that does not exist
        // are rejected.
        assertEquals(listOf(true, false, false), listOf(file, file.parentFile, File("$file.gone")).map(FileSource::accepts))

        // single() fails unless the flow emits exactly one outcome, so a disk fetch is expected to
        // emit no Progress.
        val sourced = FileSource.fetch(file, request()).single() as Sourced
        assertEquals(StorageKind.Disk, sourced.storage)
        assertEquals("hello", TextLoader.load(sourced.value, request()))
    }

    @Test
    fun networkSourceSendsRequestSettingsToSourceUrl() = runBlocking {
        val engine = MockEngine { respond("hello", headers = headersOf(HttpHeaders.ContentLength, "5")) }
        val source = NetworkSource(HttpClient(engine))
        val target = Url("https://media.test/a")
        val urls = listOf(target, Url("http://media.test"), Url("ftp://media.test"))
        // http and https URLs are accepted, but ftp is not.
        assertEquals(listOf(true, true, false), urls.map(source::accepts))

        // The request names a different URL, and the check below shows that the source URL is what
        // gets sent, along with the header.
        val outcomes = source.fetch(target, request { url("http://other.test"); header("X-Test", "1") }).toList()
        val sent = engine.requestHistory.single()
        assertEquals(target to "1", sent.url to sent.headers["X-Test"])
        // The outcome just before the value is a completed Progress, 1f, from the network.
        assertEquals(Progress(1f, StorageKind.Network), outcomes[outcomes.size - 2])
        val sourced = outcomes.last() as Sourced
        assertEquals(StorageKind.Network, sourced.storage)
        assertEquals("hello", TextLoader.load(sourced.value, request()))
    }
}
