/*
 * Wraps a list of Recipe objects under an @Expose recipes field.
 */
package com.landenia.tools.recipes.data

import com.google.gson.annotations.Expose

class RecipeRequestResult (

        @Expose
        var recipes: List<Recipe>
)
