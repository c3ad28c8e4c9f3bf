/*
 * Declares a top-level log function whose body does nothing.
 */
package com.landenia.tools.recipes.util

fun log(tag: String, message: String?) {
}
