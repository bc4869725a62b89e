/*
 * Stand-in for Expo's Promise (the Expo module host cannot run here): the JavaScript promise that an
 * async function settles.
 */
package expo.modules.kotlin

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)
}
