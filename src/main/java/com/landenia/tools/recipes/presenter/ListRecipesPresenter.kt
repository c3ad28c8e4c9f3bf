/*
 * Presenter that connects RecipeView to the repository and router. Most methods launch in ioScope
 * to read or update recipe data, then launch again in uiScope to push the outcome to viewState.
 * Several methods change the passed Recipe in place before saving it, so any caller holding that
 * object sees the new values. Every list result ends in showRecipes, and fetchRecipe first unpacks
 * the Result variants in displayResults.
 */
package com.landenia.tools.recipes.presenter

import androidx.lifecycle.LiveData

import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.repository.Result
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.view.RecipeView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import moxy.InjectViewState

@InjectViewState
class ListRecipesPresenter(private val repository: ListRecipesRepository,
                           private val router: ApplicationRouter) : BaseCoroutinePresenter<RecipeView>() {

    fun loadRecipe(recipeId: Long) {
        ioScope.launch {
            val recipe = repository.getRecipe(recipeId)
            uiScope.launch {
                viewState.showRecipe(recipe)
            }
        }
    }

    fun showRecipePreview(recipe: Recipe) {
        router.showRecipePreview(recipe)
    }

    fun fetchRecipe() {
        uiScope.launch {
            fetchRecipesInternal()
        }
    }

    /**
     * After deleting, the view is given an empty list directly instead of querying again, so the
     * no-result view is not shown here.
     */
    fun deleteAll() {
        ioScope.launch {
            repository.deleteRecipes()
            uiScope.launch {
                viewState.showListRecipes(emptyList())
            }
        }
    }


    /**
     * By default there is no query and a cap of 1000. showRecipes launches in uiScope itself, so
     * no nested launch is needed here.
     */
    fun loadRecipeInternal(query: String? = null, limit: Int = 1000) {
        ioScope.launch {
            showRecipes(repository.listRecipes(query, limit))
        }
    }

    fun markAsViewed(recipe: Recipe) {
        ioScope.launch {
            recipe.apply {
                openDate = System.currentTimeMillis()
                repository.updateRecipe(this)
            }
        }
    }

    fun handleRevertLikeButton(recipe: Recipe) {
        ioScope.launch {
            repository.updateRecipe(recipe)
        }
    }

    /**
     * Toggles the like: a set likeDate becomes null and a null one becomes the current time. The
     * button state comes from the value after the update.
     */
    fun handleLikeButton(recipe: Recipe) {
        ioScope.launch {
            // check if already liked then discard the like time
            recipe.apply {
                likeDate = if (likeDate != null) null else System.currentTimeMillis()
                repository.updateRecipe(this)
            }
            uiScope.launch {
                viewState.updateLikeButton(recipe.likeDate != null)
            }
        }
    }

    fun saveComment(recipe: Recipe, comment: String) {
        ioScope.launch {
            recipe.apply {
                this.comment = comment
                repository.updateRecipe(this)
            }
            uiScope.launch {
                viewState.showRecipeComment(comment)
            }
        }
    }

    /**
     * Shows the count as a message, then picks the view: null or empty leads to showNoResultView.
     * For example, 3 recipes show "3" and then the list.
     */
    private fun showRecipes(results: List<Recipe>?) {
        uiScope.launch {
            viewState.showMessage("${results?.size}")
            if (results.isNullOrEmpty())
                viewState.showNoResultView()
            else
                viewState.showListRecipes(results)
        }
    }

    /**
     * The repository fetch runs on Dispatchers.IO and is awaited, so displayResults runs back in
     * fetchRecipe's uiScope coroutine.
     */
    private suspend fun fetchRecipesInternal() {
        val result = GlobalScope.async(Dispatchers.IO) {
            repository.fetchRecipes()
        }.await()
        displayResults(result)
    }

    private fun displayResults(result: Result) {
        when (result) {
            is Result.Fail -> viewState.showMessage("${result.errorCode}")
            is Result.Error -> viewState.showMessage(result.description!!)
            is Result.Success -> showRecipes(result.list)
        }
    }

    fun loadLikedRecipes(): LiveData<List<Recipe>> {
        return repository.listLikesRecipes()
    }

    fun loadFilter() {
        ioScope.launch {
            val filter = repository.getFilter()
            uiScope.launch {
                viewState.showFilter(filter)
            }
        }
    }

    fun loadRelatedRecipes(recipe: Recipe) {
        ioScope.launch {
            showRecipes(repository.listRelatedRecipes(recipe.category, recipe.id))
        }
    }

    /**
     * Only duration, category and time are saved to the filter. The query is used just for this
     * listing and passes no limit.
     */
    fun applyFilter(duration: Int, category: List<String>, time: String, query: String?) {
        ioScope.launch {
            val filter = repository.getFilter()
            filter.duration = duration
            filter.category = category
            filter.time = time
            repository.updateFilter(filter)
            uiScope.launch {
                viewState.showFilter(filter)
            }
            showRecipes(repository.listRecipes(query))
        }
    }

    fun handleShoppingListButton(recipe: Recipe) {
        ioScope.launch {
            // toggle: drop the shopping date if already added, otherwise set it
            recipe.apply {
                // Adding the recipe to the shopping list resets each ingredient's
                // addedToShoppingListTime before stamping the recipe. Removing it leaves the
                // ingredient times as they are.
                addedShoppingDate = if (addedShoppingDate != null) {
                    null
                } else {
                    // clear all shopping list time for ingredients
                    ingredients.forEach {
                        it.apply { addedToShoppingListTime = null }
                    }
                    System.currentTimeMillis()
                }
            }
            repository.updateRecipe(recipe)
            uiScope.launch {
                viewState.updateShoppingButton(recipe.addedShoppingDate != null)
            }
        }
    }

    /**
     * Builds the text as the name, a blank line, one "- " line per ingredient, a blank line, and
     * then steps numbered from 1, such as "1 - Boil water".
     */
    fun shareRecipe(recipe: Recipe) {
        val sb = StringBuilder(recipe.name)
        sb.append("\n")
        for (ing in recipe.ingredients) {
            sb.append("\n- ").append(ing.name)
        }
        sb.append("\n")
        for ((index, ins) in recipe.instruction.withIndex()) {
            sb.append("\n").append(index + 1).append(" - ").append(ins)
        }

        router.shareRecipe(recipe.name, sb.toString())
    }
}
