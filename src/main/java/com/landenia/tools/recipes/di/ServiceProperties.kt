/*
 * Holds the base address the Retrofit service resolves relative endpoints against.
 */
package com.landenia.tools.recipes.di

object ServiceProperties {
    const val BASE_URL = "https://www.dropbox.com/s/"
}
