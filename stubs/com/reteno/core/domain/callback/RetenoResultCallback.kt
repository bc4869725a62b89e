/*
 * Stand-in for the Reteno SDK's result callback: the SDK answers an asynchronous call through it.
 */
package com.reteno.core.domain.callback

interface RetenoResultCallback<T> {
  fun onSuccess(result: T)

  fun onFailure(statusCode: Int?, response: String?, throwable: Throwable?)
}
