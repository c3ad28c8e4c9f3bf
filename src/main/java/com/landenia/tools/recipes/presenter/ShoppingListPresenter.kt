/*
 * Presenter for a shopping-list screen. It exposes the repository's observable shopping recipes,
 * sends navigation and sharing to the router, and saves edits through the repository. Each edit
 * changes the Recipe it receives, then saves the whole recipe in a coroutine on ioScope, so the
 * method returns before the write finishes.
 */
package com.landenia.tools.recipes.presenter

import androidx.lifecycle.LiveData
import com.landenia.tools.recipes.data.Ingredient
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.view.ShoppingListView
import kotlinx.coroutines.launch
import moxy.InjectViewState

@InjectViewState
class ShoppingListPresenter(
        private val repository: ListRecipesRepository,
        private val router: ApplicationRouter) : BaseCoroutinePresenter<ShoppingListView>() {

    fun loadShoppingList(): LiveData<List<Recipe>> =
            repository.listShoppingRecipes()

    fun showRecipePreview(recipe: Recipe) =
            router.showRecipePreview(recipe)

    /**
     * Clearing addedShoppingDate takes the recipe off the shopping list; the caller's object is
     * changed in place too.
     */
    fun deleteFromShoppingList(recipe: Recipe) {
        ioScope.launch {
            with(recipe) {
                addedShoppingDate = null
            }
            repository.updateRecipe(recipe)
        }
    }

    /**
     * Writes the recipe back exactly as passed, so whatever addedShoppingDate it holds is what
     * gets stored.
     */
    fun handleRevertDeleteButton(recipe: Recipe) {
        ioScope.launch {
            repository.updateRecipe(recipe)
        }
    }

    fun markShoppingListItem(recipe: Recipe, checkedIngredient: Ingredient) {
        ioScope.launch {
            recipe.ingredients.forEach { ingredient ->
                if (ingredient == checkedIngredient) {
                    // Toggles the mark: unset becomes the current time in epoch milliseconds, set
                    // becomes null. The recipe is saved once for each ingredient equal to
                    // checkedIngredient.
                    ingredient.addedToShoppingListTime = if (ingredient.addedToShoppingListTime == null) {
                        System.currentTimeMillis()
                    } else {
                        null
                    }
                    repository.updateRecipe(recipe)
                }
            }
        }
    }

    fun shareShoppingList(title: String, recipes: List<Recipe>) {
        // Example: title "Shop" and recipe "Soup" with Salt and Water gives "Shop\n\nSoup\n-
        // Salt\n- Water".
        val builder = StringBuilder(title)
        recipes.forEach { recipe ->
            builder.append("\n\n").append(recipe.name)
            recipe.ingredients.forEach { ingredient ->
                builder.append("\n- ").append(ingredient.name)
            }
        }
        router.shareRecipe(title, builder.toString())
    }

}
