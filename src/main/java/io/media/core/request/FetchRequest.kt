package io.media.core.request

import io.ktor.client.request.HttpRequestData
import kotlin.coroutines.CoroutineContext

/** HTTP settings a network fetch sends, and the [context] that reads run in. */
class FetchRequest(val httpRequest: HttpRequestData, val context: CoroutineContext)
