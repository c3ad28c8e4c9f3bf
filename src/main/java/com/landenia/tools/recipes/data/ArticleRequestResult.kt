/*
 * Wraps a list of Article objects under an @Expose articles field.
 */
package com.landenia.tools.recipes.data

import com.google.gson.annotations.Expose

class ArticleRequestResult(
    @Expose
    var articles: List<Article>
)
