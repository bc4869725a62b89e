/*
 * Reads optional payload values: a blank or missing string is null, and a market id may come as a
 * string or as a JavaScript number (a whole number loses its ".0").
 */
package expo.modules.retenosdk

fun getStringOrNull(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }

@JvmName("getStringOrNullOf")
fun String?.getStringOrNull(): String? = getStringOrNull(this)

fun getMarketIdOrNull(value: Any?): String? =
  when (value) {
    null -> null
    is String -> getStringOrNull(value)
    else -> plainText(value)
  }

@JvmName("getMarketIdOrNullOf")
fun Any?.getMarketIdOrNull(): String? = getMarketIdOrNull(this)

/** A value as text, with whole numbers written without a fraction. */
fun plainText(value: Any): String =
  if (value is Double && value % 1.0 == 0.0) value.toLong().toString() else value.toString()
