/*
 * Retrofit interface with two GET requests, recipes and articles; each returns a Call, which the
 * repositories run synchronously.
 */
package com.landenia.tools.recipes.repository

import com.landenia.tools.recipes.data.ArticleRequestResult
import com.landenia.tools.recipes.data.RecipeRequestResult
import retrofit2.Call
import retrofit2.http.GET

interface DataService {

    @GET("9bjr01ajbf8dzqf/recipies.json?dl=1")
    fun listRecipes(): Call<RecipeRequestResult>

    @GET("eicmd34l03e1djw/articles.json?dl=1")
    fun listArticles(): Call<ArticleRequestResult>

}
