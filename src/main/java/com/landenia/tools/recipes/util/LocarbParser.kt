/*
 * Declares an empty class with no state or methods.
 */
package com.landenia.tools.recipes.util

class LocarbParser
