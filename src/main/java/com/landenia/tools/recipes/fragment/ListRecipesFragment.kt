/*
 * Shows recipes in a grid with a search box and a filter bottom sheet, and forwards user actions
 * to a ListRecipesPresenter, which calls back through RecipeView. Search text, list taps and
 * filter choices go to the presenter. The presenter answers with showListRecipes, showNoResultView
 * or showFilter. showFilter builds the sheet's widgets from a Filter, and the apply and reset
 * buttons send their values back with the current query. The adapter is set in onViewCreated, and
 * the list callbacks cast it to RecipeAdapter, so they rely on that adapter being in place.
 */
package com.landenia.tools.recipes.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Filter
import com.landenia.tools.recipes.data.Recipe
import com.landenia.tools.recipes.presenter.ListRecipesPresenter
import com.landenia.tools.recipes.repository.ListRecipesRepository
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.ui.RecipeAdapter
import com.landenia.tools.recipes.util.getColorFromAttr
import com.landenia.tools.recipes.view.RecipeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.robertlevonyan.views.chip.Chip
import com.robertlevonyan.views.chip.OnSelectClickListener

import kotlinx.android.synthetic.main.list_recipe_fragment_layout.view.*

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

open class ListRecipesFragment : MvpAppCompatFragment(), RecipeView {

    private val repository: ListRecipesRepository by inject()
    /**
     * Resolved lazily on first access, which happens in providePresenter, so fragmentManager and
     * context are read at that moment.
     */
    private val router: ApplicationRouter by inject { parametersOf(fragmentManager, context) }
    /**
     * Null until configureBottomSheetView runs; every use goes through a safe call.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    @InjectPresenter
    lateinit var presenter: ListRecipesPresenter

    /**
     * Moxy calls this instead of a no-arg constructor, so the presenter gets the injected
     * repository and router.
     */
    @ProvidePresenter
    fun providePresenter(): ListRecipesPresenter {
        return ListRecipesPresenter(repository, router)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_recipe_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Loads at once with an empty query and a second argument of 20, then loads again with the
        // presenter's default arguments 500 ms later on this thread's looper.
        presenter.loadRecipeInternal("", 20)
        presenter.loadFilter()

        Handler().postDelayed(
            {
                presenter.loadRecipeInternal()
            },
            500
        )

        setupToolbar(activity as AppCompatActivity)
        // Keeps the debug menu from onCreateOptionsMenu hidden unless this is switched back on.
        setHasOptionsMenu(false)

        val gridLayoutManager = androidx.recyclerview.widget.GridLayoutManager(
            context,
            resources.getInteger(R.integer.recipe_col_span)
        )


        requireView().recyclerView.let {
            it.layoutManager = gridLayoutManager
            it.adapter = RecipeAdapter(R.layout.recipe_item_layout) {
                presenter.showRecipePreview(it)
            }.apply {
                // Inside apply, it still names the RecyclerView from the outer let, so the
                // fixed-size flag is set on the list and not on the adapter.
                it.setHasFixedSize(true)
            }

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Hides the scroll-up button while position 0 is the first visible item; show is
                // called only when the button is not already visible, so repeated scroll events do
                // not re-trigger it.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                        requireView().scrollUpButton.hide()
                    } else if (requireView().scrollUpButton.visibility != View.VISIBLE) {
                        requireView().scrollUpButton.show()
                    }
                }
            })
        }

        configureBottomSheetView()
        requireView().scrollUpButton.setOnClickListener {
            // Stopping a running fling first keeps it from carrying the list away from position 0
            // after the jump.
            requireView().recyclerView.stopScroll()
            gridLayoutManager.scrollToPosition(0)
        }
    }

    private fun configureBottomSheetView() {
        // Starts disabled so back leaves the screen normally; it is enabled only while the sheet
        // is open, so back then collapses the sheet and turns the callback off.
        val backPressedListener = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                this.isEnabled = false
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().bottomSheetView).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                // Only COLLAPSED and SETTLING change anything; other states, such as dragging or
                // expanded, keep the splash view and the back callback as they are.
                override fun onStateChanged(bottomSheet: View, state: Int) {
                    if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                        requireView().splashView.visibility = View.GONE
                        backPressedListener.isEnabled = false
                    } else if (BottomSheetBehavior.STATE_SETTLING == state) {
                        requireView().splashView.visibility = View.VISIBLE
                        backPressedListener.isEnabled = true
                    }
                }
            })
        }

        // Toggles the filter sheet between collapsed and expanded
        val sheetClickListener: (View) -> Unit = {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedListener)
        requireView().searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every keystroke, including clearing the box, starts a new load with the current
            // text.
            override fun onQueryTextChange(newText: String?): Boolean {
                presenter.loadRecipeInternal(newText)
                return true
            }
        })
        requireView().splashView.setOnClickListener(sheetClickListener)
        requireView().filterFabView.setOnClickListener(sheetClickListener)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Collapses the sheet when the fragment is hidden, so it does not reopen over other
        // content.
        if (hidden && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.debug_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.deleteAll -> {
                presenter.deleteAll()
            }
            R.id.fetchNew -> {
                presenter.fetchRecipe()
            }
        }
        // Returns false even for handled items, so the framework keeps passing the event on.
        return false
    }

    /**
     * Messages from the presenter are not shown.
     */
    override fun showMessage(message: String) {

    }

    /**
     * Open so a subclass can set a different title or toolbar.
     */
    open fun setupToolbar(activity: AppCompatActivity) {
        requireView().toolbar.setTitle(R.string.search)
        activity.setSupportActionBar(requireView().toolbar)
    }


    /**
     * Replaces the adapter's whole list and hides the empty-result message.
     */
    override fun showListRecipes(recipes: List<Recipe>) {
        requireView().recyclerView.let {
            (it.adapter as RecipeAdapter).recipes = recipes
        }
        requireView().messageView.visibility = View.GONE
    }

    /**
     * Clears the grid and hides the scroll-up button, since nothing is left to scroll.
     */
    override fun showNoResultView() {
        requireView().recyclerView.let {
            (it.adapter as RecipeAdapter).recipes = listOf()
        }
        requireView().scrollUpButton.hide()
        requireView().messageView.visibility = View.VISIBLE
    }

    /**
     * Every call resets all sheet widgets from the given filter and attaches fresh listeners that
     * replace the old ones.
     */
    override fun showFilter(filter: Filter) {

        val categoryViews = listOf<Chip>(
            requireView().categoryTagsView,
            requireView().categoryTagsView2,
            requireView().categoryTagsView3,
            requireView().categoryTagsView4,
            requireView().categoryTagsView5
        )
        val anyView = requireView().anyView
        // Each time label maps to its checkbox; a VISIBLE checkbox marks the chosen time, and the
        // apply handler reads that.
        val timeViews: Map<TextView, CheckBox?> = mapOf(
            anyView to requireView().anyCheckboxView,
            requireView().breakfastView to requireView().breakfastCheckboxView,
            requireView().lunchView to requireView().lunchCheckboxView,
            requireView().snackView to requireView().snackCheckboxView,
            requireView().dinnerView to requireView().dinnerCheckboxView
        )

        val listener = object : OnSelectClickListener {
            // state is the chip's new selection. Selected chips have no stroke, and unselected
            // ones get chip_stroke.
            override fun onSelectClick(chip: View?, state: Boolean) {
                // At least one category has to stay selected
                if (!state) {
                    // Counts the chips still selected after this change. For example, deselecting
                    // the last of two selected chips leaves 0, so that chip is reselected and the
                    // warning is shown.
                    val selected = categoryViews.fold(0, { old, next ->
                        return@fold if (next.chipSelected) {
                            old + 1
                        } else {
                            old
                        }
                    })
                    if (selected == 0) {
                        (chip as Chip).chipSelected = true
                        Toast.makeText(context, R.string.no_category_selected_warning, Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                (chip as Chip).setStrokeSize(
                    if (!state) resources.getDimensionPixelSize(
                        R.dimen.chip_stroke
                    ) else 0
                )
            }
        }

        // Single choice: the tapped label gets the accent colour and its checkbox, and every other
        // label goes back to primary text with its checkbox hidden.
        val timeListener = View.OnClickListener { target ->
            timeViews.keys.forEach {
                val selected = it == target
                val color = if (selected) {
                    ContextCompat.getColor(target.context, R.color.accent)
                } else {
                    target.context.getColorFromAttr(R.attr.primary_text)
                }
                it.setTextColor(color)
                timeViews[it]?.visibility = if (selected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            }
        }

        categoryViews.forEach { chip ->
            val selected = filter.category.indexOf(chip.text.toString()) > -1
            chip.chipSelected = selected
            chip.setStrokeSize(
                if (selected) 0 else resources.getDimensionPixelSize(
                    R.dimen.chip_stroke
                )
            )
            chip.setOnSelectClickListener(listener)

        }

        timeViews.keys.forEach {
            // An empty filter.time selects the any label. Otherwise, the label whose text equals
            // filter.time is chosen.
            val selected =
                filter.time == it.text.toString()
                        || (filter.time.isEmpty() && it == anyView)
            val color = if (selected) {
                ContextCompat.getColor(it.context, R.color.accent)
            } else {
                it.context.getColorFromAttr(R.attr.primary_text)
            }
            it.setTextColor(color)
            timeViews[it]?.visibility = if (selected) {
                View.VISIBLE
            } else {
                View.GONE
            }
            it.setOnClickListener(timeListener)
        }


        // Sets the keyboard step to 5 and the top of the range to MAX_DURATION.
        requireView().durationSeekView.incrementProgressBy(5)
        requireView().durationSeekView.max =
            Filter.MAX_DURATION
        // Duration is shown in steps of 5 minutes; the maximum stands for any duration
        requireView().durationSeekView.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Values from MAX_DURATION up show the any label.
                if (progress >= Filter.MAX_DURATION) {
                    requireView().durationOptionsView.setText(R.string.any)
                } else if (progress < Filter.MIN_DURATION) {
                    // Setting progress re-enters this listener with MIN_DURATION, so the bar never
                    // stays below it.
                    seekBar?.progress = Filter.MIN_DURATION
                    requireView().durationOptionsView.text = "5 мин"
                } else {
                    // The label rounds down to a multiple of 5, e.g. 37 / 5 * 5 = 35 shows 35
                    // minutes, and apply sends the same rounded value.
                    requireView().durationOptionsView.text =
                        "${progress / 5 * 5} мин"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Set after the listener is attached, so the label updates for the starting value.
        requireView().durationSeekView.progress = filter.duration


        requireView().applyView.setOnClickListener {

            // Collects the texts of the selected chips into a mutable ArrayList.
            val selectedCategories = categoryViews.filter { chip ->
                chip.chipSelected
            }.map { chip ->
                chip.text.toString()
            }.fold(initial = arrayListOf<String>(), operation = { old, next ->
                old.add(next)
                old
            })

            // Takes the last visible time label other than any. When any is chosen, nothing passes
            // the filter and the default Filter().time is sent.
            val time = timeViews.keys.filter {
                val visible = timeViews[it]?.visibility ?: View.GONE
                return@filter visible == View.VISIBLE && it != anyView
            }.fold(initial = Filter().time, operation = { _, next ->
                next.text.toString()
            })

            val duration = requireView().durationSeekView.progress / 5 * 5


            // The query may be null; it is passed as it is.
            presenter.applyFilter(
                duration,
                selectedCategories,
                time,
                requireView().searchView.query?.toString()
            )
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        requireView().resetView.setOnClickListener {

            // This handler changes no widget; the sheet shows the defaults only when showFilter
            // runs again.
            val defaultFilter = Filter()

            presenter.applyFilter(
                defaultFilter.duration,
                defaultFilter.category,
                defaultFilter.time,
                requireView().searchView.query?.toString()
            )
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

}
