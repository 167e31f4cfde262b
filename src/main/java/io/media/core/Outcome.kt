package io.media.core

/** What a fetch emits: [Progress], then [Sourced]. */
sealed interface Outcome<out T>
