/*
 * Holds an ingredient's name, amount and units; toString returns only the name.
 */
package com.landenia.tools.recipes.data

import com.google.gson.annotations.Expose

data class Ingredient(
        @Expose val name: String,
        @Expose val amount: Double,
        @Expose val units: String,
        var addedToShoppingListTime: Long?
    ) {
    override fun toString(): String {
        return name
    }
}
