/*
 * Declares the screen updates a presenter can request: recipe lists, one recipe, filters, sharing,
 * like and shopping buttons, and search hints. Every method has an empty default body, so an
 * implementation overrides only the ones it uses and ignores the rest.
 */
package com.landenia.tools.recipes.view

import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe
import java.io.File
import moxy.MvpView

/**
 * Интерфейс определяет поведения для View-объектов в MVP, который будет реализован через MvpViewState
 */
interface RecipeView : MvpView {

    fun showMessage(message: String) { }

    fun showListRecipes(recipes : List<Recipe>) { }

    fun showRecipe(recipe: Recipe) { }

    fun showRecipeComment(comment: String?) { }

    fun showNoResultView() { }

    fun showFilter(filter: Filter) { }

    fun shareImage(file: File) { }

    fun updateLikeButton(liked: Boolean) { }

    fun updateShoppingButton(added: Boolean) { }

    fun showSearchIngredientHint() { }

    fun showSearchRecipesHint() { }

    fun showListIngredients(ingredients: List<String>) { }

    fun showFilteredByIngredients(recipes: List<Recipe>, ingredients: Set<String>) { }
}
