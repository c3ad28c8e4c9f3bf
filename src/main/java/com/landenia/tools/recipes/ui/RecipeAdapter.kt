/*
 * Shows a list of recipes with at most one native ad row at the fixed adPosition. Recipe rows
 * after the ad are shifted down by one, so binding maps a position back to a recipe index. The
 * recipes and ad setters together keep the ad only while more than adPosition recipes exist.
 */
package com.landenia.tools.recipes.ui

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

import java.util.concurrent.TimeUnit

class RecipeAdapter(
    private val layoutId: Int,
    private val adLayoutId: Int = 0,
    private val adPosition: Int = 0,
    private val deleteListener: ((Recipe) -> Unit)? = null,
    private val clickListener: (Recipe) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Two days in milliseconds, 172,800,000.
         */
        val TIMEOUT_FOR_NEW_LABEL = TimeUnit.DAYS.toMillis(2)
        const val RECIPE_VIEW_TYPE = 0
        const val ADS_VIEW_TYPE = 1
    }
    var recipes: List<Recipe> = emptyList()
        set(value) {
            field = value
            if (value.size <= adPosition) {
                ad = null
            }
            notifyDataSetChanged()
        }

    var ad: UnifiedNativeAd? = null
        set(value) {
            val hadAd = field != null
            // Kept only while at least one recipe follows its slot, as the recipes setter keeps it.
            field = value.takeIf { recipes.size > adPosition }
            if (field == null) { if (hadAd) notifyItemRemoved(adPosition) }
            else if (hadAd) { notifyItemChanged(adPosition) } else { notifyItemInserted(adPosition) }
        }

    /**
     * This set is passed to every recipe row at bind time; changing it rebinds all rows.
     */
    var ingredients: Set<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // A recipe row unless this is the ad slot and an ad is present.
        return if (position != adPosition || ad == null) {
            RECIPE_VIEW_TYPE
        } else {
            ADS_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            RECIPE_VIEW_TYPE -> {
                (holder as ImageViewHolder).apply {
                    bind(
                        recipes[(if (ad != null && position > adPosition) position - 1 else position)],
                        this@RecipeAdapter.ingredients,
                        clickListener,
                        deleteListener
                    )
                }
            }

            ADS_VIEW_TYPE -> {
                ad?.apply {
                    (holder as AdsViewHolder).bind(this)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // adLayoutId is inflated only for the ad row, which exists only after a non-null ad is
            // kept.
            ADS_VIEW_TYPE -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(adLayoutId, parent, false)
                AdsViewHolder(
                    view,
                    view.findViewById<TemplateView>(R.id.adsTemplateView)
                )
            }

            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                ImageViewHolder(
                    view,
                    view.findViewById<ImageView>(R.id.imageView),
                    view.findViewById<TextView>(R.id.nameView),
                    view.findViewById<View>(R.id.newLabel),
                    view.findViewById<TextView>(R.id.ingredientsView),
                    view.findViewById<View>(R.id.deleteView),
                    view.findViewById<TextView>(R.id.categoryView)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        // At most one extra row is added, for the ad.
        return recipes.size + if (ad == null) 0 else 1
    }
}
