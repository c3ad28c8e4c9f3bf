/*
 * Shows one recipe as a single list of rows. The rows are a header, an optional calories title and
 * text, an ingredients title and ingredient rows, an optional native ad, an instruction title and
 * instruction rows, an optional comment title and text, then a related-recipes title and a last
 * row holding the related list. getItemCount, getItemViewType and the index maths in
 * onBindViewHolder all work out positions from the same counts, so a change to one must be made in
 * all three. The recipes, ad and relatedAd setters only notify the rows they affect.
 */
package com.landenia.tools.recipes.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Recipe
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * The close and edit listeners go only to the header row, and recentClickListener goes only to the
 * related-recipes row.
 */
class PreviewRecipeAdapter(
    private val context: Context,
    val recipe: Recipe,
    private val closeClickListener: View.OnClickListener,
    private val editClickListener: View.OnClickListener,
    private val recentClickListener: (recipe: Recipe) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val HEADER_VIEW_TYPE = 0
        const val TITLE_VIEW_TYPE = 1
        const val INGREDIENT_VIEW_TYPE = 2
        const val INSTRUCTION_VIEW_TYPE = 3
        const val RELATED_VIEW_TYPE = 4
        const val ADS_VIEW_TYPE = 5
        const val COMMENTS_VIEW_TYPE = 6
        const val CALORIES_VIEW_TYPE = 7
    }

    /**
     * Related recipes fill the last row, so setting them redraws only position itemCount - 1.
     */
    var recipes: List<Recipe> = emptyList()
        set(value) {
            field = value
            notifyItemChanged(itemCount - 1)
        }

    var ad: UnifiedNativeAd? = null
        set(value) {
            // Read before the field is overwritten, so the notify call below can tell an insert
            // from a change.
            val oldExisted = field != null
            // This is the same ad slot that getItemViewType uses: after the header, the optional
            // calories pair, the ingredients title and the ingredients. For example, 3 ingredients
            // with calories gives 3 + 2 + 2 = 7.
            val position =
                recipe.ingredients.size + 2 + (if (recipe.calories.isNullOrEmpty()) 0 else 2)
            field = value
            // With no previous ad the row count grows by one, so the row is inserted rather than
            // changed. Clearing the ad removes its row.
            if (value == null) {
                if (oldExisted) notifyItemRemoved(position)
            } else if (oldExisted) {
                notifyItemChanged(position)
            } else {
                notifyItemInserted(position)
            }
        }

    /**
     * This ad is handed to the related row, so only that last row is redrawn.
     */
    var relatedAd: UnifiedNativeAd? = null
        set(value) {
            field = value
            notifyItemChanged(itemCount - 1)
        }

    override fun getItemCount(): Int {
        // The 5 fixed rows are the header, the ingredients title, the instruction title, the
        // related title and the related row. For example, 3 ingredients, 2 steps, an ad and no
        // calories or comment gives 2 + 3 + 5 + 1 = 11 rows.
        return recipe.instruction.size + recipe.ingredients.size + 5 +
                (if (recipe.comment.isNullOrEmpty()) 0 else 2) +
                (if (recipe.calories.isNullOrEmpty()) 0 else 2) +
                (if (ad == null) 0 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        val adPosition = if (ad == null) 0 else 1
        return if (position != 0) {
            val caloriesPosition = if (recipe.calories.isNullOrEmpty()) 0 else 2
            val nonInstructionPosition = caloriesPosition + 1
            // The order of checks matters. The ad slot, the comment pair and the calories pair are
            // tested first, because those positions would otherwise fall into the title or
            // instruction ranges below. In the 11-row example: 0 header, 1 title, 2-4 ingredients,
            // 5 ad, 6 title, 7-8 instructions, 9 title, 10 related.
            when {
                ad != null && position == recipe.ingredients.size + 2 + caloriesPosition -> ADS_VIEW_TYPE

                !recipe.comment.isNullOrEmpty() && position == itemCount - 4 -> TITLE_VIEW_TYPE

                !recipe.comment.isNullOrEmpty() && position == itemCount - 3 -> COMMENTS_VIEW_TYPE

                !recipe.calories.isNullOrEmpty() && position == 1 -> TITLE_VIEW_TYPE

                !recipe.calories.isNullOrEmpty() && position == 2 -> CALORIES_VIEW_TYPE

                // Positions up to the ingredients title, and from the ad slot onward, are sorted
                // by the inner when; only positions strictly between are ingredients. With no
                // ingredients the condition always holds, so no ingredient row appears.
                position <= nonInstructionPosition || position >= recipe.ingredients.size + 2 + caloriesPosition -> {
                    when (position) {
                        // These are the ingredients title, the related title and the instruction
                        // title, which is shifted one place by an ad. In the 11-row example they
                        // are 1, 9 and 6.
                        nonInstructionPosition, itemCount - 2, recipe.ingredients.size + 2 + adPosition + caloriesPosition -> {
                            TITLE_VIEW_TYPE
                        }

                        itemCount - 1 -> RELATED_VIEW_TYPE

                        else -> INSTRUCTION_VIEW_TYPE
                    }

                }

                else -> INGREDIENT_VIEW_TYPE
            }

        } else {
            HEADER_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER_VIEW_TYPE -> {
                (holder as HeaderViewHolder).bind(
                    context,
                    recipe.thumb,
                    recipe.name,
                    recipe.category,
                    recipe.duration
                )
            }

            TITLE_VIEW_TYPE -> {
                // Every title row shares one view type, so the text is picked by position.
                // Position 3 is the ingredients title when calories take positions 1-2; otherwise
                // a title there can only be the instruction title, for example with one ingredient
                // and no ad. Any other title position is the instruction title.
                val resId = when {
                    position == itemCount - 2 -> R.string.related_recipes
                    !recipe.comment.isNullOrEmpty() && position == itemCount - 4 -> R.string.comment_label
                    !recipe.calories.isNullOrEmpty() && position == 1 -> R.string.calories_title
                    position == 1 -> R.string.ingredients
                    position == 3 -> {
                        if (!recipe.calories.isNullOrEmpty()) R.string.ingredients else R.string.instruction
                    }

                    else -> R.string.instruction
                }

                (holder as TitleViewHolder).bind(context.getString(resId))
            }

            // The ingredient index drops the header, the ingredients title and any calories pair;
            // with calories, position 4 maps to ingredient 0.
            INGREDIENT_VIEW_TYPE -> {
                (holder as IngredientsViewHolder).bind(
                    recipe.ingredients[position - 2 - (if (recipe.calories.isNullOrEmpty()) 0 else 2)]
                )
            }

            INSTRUCTION_VIEW_TYPE -> {
                // This subtracts every row before the first instruction. In the 11-row example,
                // position 7 gives 7 - 3 - 3 - 1 = 0. The last argument is true for every step but
                // the last.
                val index = position - 3 - recipe.ingredients.size - (if (ad != null) 1 else 0) -
                        (if (recipe.calories.isNullOrEmpty()) 0 else 2)
                (holder as InstructionViewHolder).bind(
                    index,
                    recipe.instruction[index],
                    index < recipe.instruction.size - 1
                )
            }

            RELATED_VIEW_TYPE -> {
                (holder as RelatedViewHolder).bind(recipes, relatedAd)
            }

            ADS_VIEW_TYPE -> {
                // Nothing is bound if the ad was cleared.
                ad?.apply { (holder as AdsViewHolder).bind(this) }
            }

            COMMENTS_VIEW_TYPE -> {
                (holder as TitleViewHolder).bind(recipe.comment.orEmpty())
            }

            CALORIES_VIEW_TYPE -> {
                // Each calories entry goes on its own line, including a trailing newline after the
                // last one.
                val text = StringBuilder().apply {
                    recipe.calories?.forEach {
                        append(it)
                        append("\n")
                    }
                }.toString()
                (holder as TitleViewHolder).bind(text)
            }

            else -> {
                //do nothing
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.header_item_layout, parent, false)
                HeaderViewHolder(
                    view,
                    view.findViewById<ImageView>(R.id.imageView),
                    view.findViewById<TextView>(R.id.titleView),
                    view.findViewById<TextView>(R.id.categoryView),
                    view.findViewById<TextView>(R.id.durationView),
                    view.findViewById<View>(R.id.backView),
                    view.findViewById<View>(R.id.editView),
                    closeClickListener,
                    editClickListener
                )
            }

            INSTRUCTION_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.instruction_item_layout, parent, false)
                InstructionViewHolder(
                    view,
                    view.findViewById<TextView>(R.id.numberView),
                    view.findViewById<View>(R.id.lineView),
                    view.findViewById<TextView>(R.id.instructionView)
                )
            }

            TITLE_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.title_item_layout, parent, false)
                TitleViewHolder(view, view.findViewById<TextView>(R.id.titleView))
            }

            RELATED_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.related_recipes_layout, parent, false)
                RelatedViewHolder(
                    view,
                    view.findViewById<RecyclerView>(R.id.recyclerView),
                    recentClickListener
                )
            }

            ADS_VIEW_TYPE -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.preview_ads_item_layout, parent, false)
                AdsViewHolder(view, view.findViewById<TemplateView>(R.id.adsTemplateView))
            }

            // Comment and calories rows reuse TitleViewHolder, pointed at commentView in their own
            // layouts.
            COMMENTS_VIEW_TYPE -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.comment_item_layout, parent, false)
                TitleViewHolder(view, view.findViewById<TextView>(R.id.commentView))
            }

            CALORIES_VIEW_TYPE -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.calories_item_layout, parent, false)
                TitleViewHolder(view, view.findViewById<TextView>(R.id.commentView))
            }

            else -> {
                // This branch serves INGREDIENT_VIEW_TYPE and any type not listed above.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ingredient_item_layout, parent, false)
                IngredientsViewHolder(view, view.findViewById<TextView>(R.id.ingredientView))
            }
        }
    }
}
