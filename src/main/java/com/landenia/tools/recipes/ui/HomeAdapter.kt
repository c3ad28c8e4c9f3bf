/*
 * Lays out the home screen as a fixed list of nine rows: a header of recent recipes, then pairs of
 * title rows and content rows for random, opened and quick recipes and recent articles. Each list
 * property's setter refreshes only the row that shows it, so the positions in the setters,
 * getItemViewType and onBindViewHolder must stay in step. Nested holders receive the lists and
 * click listeners on bind. The header and title rows also get actionClickListener with an action
 * code.
 */
package com.landenia.tools.recipes.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.data.Recipe
import com.google.android.gms.ads.formats.UnifiedNativeAd

class HomeAdapter(private val context: Context, private val actionClickListener: (Int) -> Unit, private val recipesClickListener: (Recipe) -> Unit, private val articlesClickListener: (Article) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Shown by the header at row 0. Each setter below notifies just its own content row, never a
   * title row.
   */
  var recentRecipes: List<Recipe> = listOf()
    set(value) {
      field = value
      notifyItemChanged(0)
    }

  var randomRecipes: List<Recipe> = listOf()
    set(value) {
      field = value
      notifyItemChanged(2)
    }

  var openedRecipes: List<Recipe> = listOf()
    set(value) {
      field = value
      notifyItemChanged(4)
    }

  var quickRecipes: List<Recipe> = listOf()
    set(value) {
      field = value
      notifyItemChanged(6)
    }

  var recentArticles: List<Article> = listOf()
    set(value) {
      field = value
      notifyItemChanged(8)
    }

  /**
   * The ad is drawn inside the random-recipes row, so it refreshes row 2, the same row that
   * randomRecipes refreshes.
   */
  var ad: UnifiedNativeAd? = null
    set(value) {
      field = value
      notifyItemChanged(2)
    }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      HEADER_VIEW_TYPE -> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_header_item_layout, parent, false)
        HomeHeaderViewHolder(view, view.findViewById(R.id.recyclerView), recipesClickListener, view.findViewById(R.id.actionView), actionClickListener)
      }
      TITLE_VIEW_TYPE -> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_title_item_layout, parent, false)
        HomeTitleViewHolder(view, view.findViewById(R.id.titleView), view.findViewById(R.id.actionView), actionClickListener)
      }
      RECENT_ARTICLE_VIEW_TYPE -> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_vertical_recipes_layout, parent, false)
        RecentArticleViewHolder(view, view.findViewById(R.id.recyclerView), articlesClickListener)
      }
      else -> {
        // The random, opened and quick types all land here and share the horizontal carousel
        // layout and RecipesViewHolder.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_horizontal_recipes_layout, parent, false)
        RecipesViewHolder(view, view.findViewById(R.id.recyclerView), recipesClickListener)
      }
    }
  }

  /**
   * Fixed map from position to type: row 0 is the header, even rows 2 to 8 are content lists, and
   * every odd row is a title.
   */
  override fun getItemViewType(position: Int): Int {
    return when (position) {
      6 -> QUICK_VIEW_TYPE
      4 -> OPENED_VIEW_TYPE
      2 -> RANDOM_VIEW_TYPE
      8 -> RECENT_ARTICLE_VIEW_TYPE
      0 -> HEADER_VIEW_TYPE
      else -> TITLE_VIEW_TYPE
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (getItemViewType(position)) {
      HEADER_VIEW_TYPE -> {
        (holder as HomeHeaderViewHolder).bind(recentRecipes, SHOW_RECIPES_ACTION)
      }
      TITLE_VIEW_TYPE -> {
        // The odd position picks the title text, the action label and the action code. Position 1
        // falls to else and titles the random-recipes row below it with a refresh action.
        when (position) {
          5 -> (holder as HomeTitleViewHolder).bind(context.getString(R.string.quick_recipes), context.getString(R.string.see_more), SHOW_RECIPES_ACTION)
          7 -> (holder as HomeTitleViewHolder).bind(context.getString(R.string.recent_articles), context.getString(R.string.see_more), SHOW_ARTICLES_ACTION)
          3 -> (holder as HomeTitleViewHolder).bind(context.getString(R.string.opened_recipes), "", SHOW_ARTICLES_ACTION)
          else -> (holder as HomeTitleViewHolder).bind(context.getString(R.string.random_recipes), context.getString(R.string.refresh), REFRESH_RECIPES_ACTION)
        }
      }
      QUICK_VIEW_TYPE -> {
        (holder as RecipesViewHolder).bind(quickRecipes)
      }
      OPENED_VIEW_TYPE -> {
        (holder as RecipesViewHolder).bind(openedRecipes)
      }
      // The only content row that gets the ad; the article row below passes null in that slot.
      RANDOM_VIEW_TYPE -> {
        (holder as RecipesViewHolder).bind(randomRecipes, ad)
      }
      RECENT_ARTICLE_VIEW_TYPE -> {
        (holder as RecentArticleViewHolder).bind(recentArticles, null)
      }
    }
  }

  /**
   * Always nine rows, whatever the lists hold, so an empty list still gets its title row and an
   * empty content row.
   */
  override fun getItemCount(): Int {
    return 9
  }

  companion object {
    const val HEADER_VIEW_TYPE = 0
    const val TITLE_VIEW_TYPE = 1
    const val RANDOM_VIEW_TYPE = 2
    const val OPENED_VIEW_TYPE = 3
    const val QUICK_VIEW_TYPE = 4
    const val RECENT_ARTICLE_VIEW_TYPE = 5

    const val SHOW_RECIPES_ACTION = 0
    const val SHOW_ARTICLES_ACTION = 1
    const val REFRESH_RECIPES_ACTION = 2
  }


}
