/*
 * Unwraps a continuation to its facade when it is a FacadeContinuation, and passes a continuation
 * through the context's interceptor when one is present, otherwise returning it unchanged.
 */
package app.coroutines

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.ContinuationInterceptor
import kotlin.coroutines.experimental.CoroutineContext

fun <T> normalizeContinuation(continuation: Continuation<T>): Continuation<T> {
    val facade = (continuation as? FacadeContinuation<*>)?.facade ?: return continuation
    @Suppress("UNCHECKED_CAST")
    return facade as Continuation<T>
}

fun <T> interceptContinuationIfNeeded(
    context: CoroutineContext,
    continuation: Continuation<T>
): Continuation<T> = context[ContinuationInterceptor]?.interceptContinuation(continuation) ?: continuation
