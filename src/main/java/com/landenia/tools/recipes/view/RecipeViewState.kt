/*
 * Relays each RecipeView call from a presenter to every attached view while keeping Moxy's command
 * queue in step, so a view that is absent at call time still gets the call later. Each override
 * wraps its arguments in an inner command, registers it with viewCommands, forwards the call
 * directly to all current views, then reports to viewCommands that the command was delivered.
 * Every command uses OneExecutionStateStrategy. A queued command is replayed once on a view that
 * attaches and is then dropped, rather than kept for every later attach.
 */
package com.landenia.tools.recipes.view

import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe
import java.io.File
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Implements RecipeView itself, so a presenter can call it as if it were a view; the views set and
 * viewCommands come from MvpViewState.
 */
class `RecipeView$$State` : MvpViewState<RecipeView>(), RecipeView {

    override fun showMessage(message: String) {
        val command = ShowMessageCommand(message)
        // Registering the command before checking for views keeps it queued when nothing is
        // attached: with zero views the method returns just below and the command stays for
        // replay.
        viewCommands.beforeApply(command)
        // Example: a call made while the screen is being recreated finds views empty, so nothing
        // is drawn now, and the queued command runs once the new view attaches.
        if (hasNotView()) {
            return
        }
        // Every attached view gets the same call directly, not through the command; with two views
        // showMessage runs twice, but the command is marked applied only once below.
        for (view in views) {
            view.showMessage(message)
        }
        // Reached only after delivery, so a command leaves the queue only once at least one view
        // has received it; without this the message would be shown again on the next attach.
        viewCommands.afterApply(command)
    }

    override fun showListRecipes(recipes: List<Recipe>) {
        val command = ShowListRecipesCommand(recipes)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showListRecipes(recipes)
        }
        viewCommands.afterApply(command)
    }

    override fun showRecipe(recipe: Recipe) {
        val command = ShowRecipeCommand(recipe)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRecipe(recipe)
        }
        viewCommands.afterApply(command)
    }

    override fun showRecipeComment(comment: String?) {
        // A null comment is stored and forwarded unchanged, both on the live path and on replay.
        val command = ShowRecipeCommentCommand(comment)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRecipeComment(comment)
        }
        viewCommands.afterApply(command)
    }

    override fun showNoResultView() {
        // Commands without arguments still get a new instance per call, so two calls made while
        // detached queue two separate entries.
        val command = ShowNoResultViewCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNoResultView()
        }
        viewCommands.afterApply(command)
    }

    override fun showFilter(filter: Filter) {
        val command = ShowFilterCommand(filter)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showFilter(filter)
        }
        viewCommands.afterApply(command)
    }

    override fun shareImage(file: File) {
        // The command keeps this File object until it is delivered, so a view attaching later gets
        // the same file.
        val command = ShareImageCommand(file)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.shareImage(file)
        }
        viewCommands.afterApply(command)
    }

    override fun updateLikeButton(liked: Boolean) {
        val command = UpdateLikeButtonCommand(liked)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateLikeButton(liked)
        }
        viewCommands.afterApply(command)
    }

    override fun updateShoppingButton(added: Boolean) {
        val command = UpdateShoppingButtonCommand(added)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateShoppingButton(added)
        }
        viewCommands.afterApply(command)
    }

    override fun showSearchIngredientHint() {
        val command = ShowSearchIngredientHintCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showSearchIngredientHint()
        }
        viewCommands.afterApply(command)
    }

    override fun showSearchRecipesHint() {
        val command = ShowSearchRecipesHintCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showSearchRecipesHint()
        }
        viewCommands.afterApply(command)
    }

    override fun showListIngredients(ingredients: List<String>) {
        val command = ShowListIngredientsCommand(ingredients)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showListIngredients(ingredients)
        }
        viewCommands.afterApply(command)
    }

    override fun showFilteredByIngredients(recipes: List<Recipe>, ingredients: Set<String>) {
        // Both collections are stored by reference and not copied, so changes made to them before
        // a delayed replay show up in what the view receives.
        val command = ShowFilteredByIngredientsCommand(recipes, ingredients)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showFilteredByIngredients(recipes, ingredients)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command keeps its arguments and calls the matching view method with them when
     * viewCommands replays it. The tag string names the command, and the strategy class decides
     * how it is queued.
     */
    inner class ShowMessageCommand(val message: String) :
        ViewCommand<RecipeView>("showMessage", OneExecutionStateStrategy::class.java) {
        /**
         * The live path above calls views directly, so apply runs when a queued command is
         * replayed on an attaching view.
         */
        override fun apply(view: RecipeView) { view.showMessage(message) }
    }

    inner class ShowListRecipesCommand(val recipes: List<Recipe>) :
        ViewCommand<RecipeView>("showListRecipes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showListRecipes(recipes) }
    }

    inner class ShowRecipeCommand(val recipe: Recipe) :
        ViewCommand<RecipeView>("showRecipe", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showRecipe(recipe) }
    }

    inner class ShowRecipeCommentCommand(val comment: String?) :
        ViewCommand<RecipeView>("showRecipeComment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showRecipeComment(comment) }
    }

    inner class ShowNoResultViewCommand :
        ViewCommand<RecipeView>("showNoResultView", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showNoResultView() }
    }

    inner class ShowFilterCommand(val filter: Filter) :
        ViewCommand<RecipeView>("showFilter", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showFilter(filter) }
    }

    inner class ShareImageCommand(val file: File) :
        ViewCommand<RecipeView>("shareImage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.shareImage(file) }
    }

    /**
     * The Boolean is captured at call time, so a replay shows the value the presenter passed then,
     * even if it has changed since.
     */
    inner class UpdateLikeButtonCommand(val liked: Boolean) :
        ViewCommand<RecipeView>("updateLikeButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.updateLikeButton(liked) }
    }

    inner class UpdateShoppingButtonCommand(val added: Boolean) :
        ViewCommand<RecipeView>("updateShoppingButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.updateShoppingButton(added) }
    }

    inner class ShowSearchIngredientHintCommand :
        ViewCommand<RecipeView>("showSearchIngredientHint", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showSearchIngredientHint() }
    }

    inner class ShowSearchRecipesHintCommand :
        ViewCommand<RecipeView>("showSearchRecipesHint", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showSearchRecipesHint() }
    }

    inner class ShowListIngredientsCommand(val ingredients: List<String>) :
        ViewCommand<RecipeView>("showListIngredients", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showListIngredients(ingredients) }
    }

    inner class ShowFilteredByIngredientsCommand(val recipes: List<Recipe>, val ingredients: Set<String>) :
        ViewCommand<RecipeView>("showFilteredByIngredients", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RecipeView) { view.showFilteredByIngredients(recipes, ingredients) }
    }
}
