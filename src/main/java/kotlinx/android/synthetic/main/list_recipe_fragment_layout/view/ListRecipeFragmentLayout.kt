// The view accessors that the Kotlin Android Extensions plugin would generate for
// list_recipe_fragment_layout; that plugin does not load in kotlin-maven-plugin.
package kotlinx.android.synthetic.main.list_recipe_fragment_layout.view

import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.landenia.tools.recipes.R
import com.robertlevonyan.views.chip.Chip

/**
 * toolbar, recyclerView and splashView have the same names and ids as the home layout's accessors,
 * but they live in another package; the import decides which set a caller gets.
 */
val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.messageView: TextView get() = findViewById(R.id.messageView)
val View.scrollUpButton: FloatingActionButton get() = findViewById(R.id.scrollUpButton)
val View.filterFabView: FloatingActionButton get() = findViewById(R.id.filterFabView)
val View.searchView: SearchView get() = findViewById(R.id.searchView)
val View.splashView: View get() = findViewById(R.id.splashView)
val View.bottomSheetView: View get() = findViewById(R.id.bottomSheetView)
/**
 * The five category chips are separate ids told apart only by a number suffix, with no list over
 * them, so a sixth chip needs its own property.
 */
val View.categoryTagsView: Chip get() = findViewById(R.id.categoryTagsView)
val View.categoryTagsView2: Chip get() = findViewById(R.id.categoryTagsView2)
val View.categoryTagsView3: Chip get() = findViewById(R.id.categoryTagsView3)
val View.categoryTagsView4: Chip get() = findViewById(R.id.categoryTagsView4)
val View.categoryTagsView5: Chip get() = findViewById(R.id.categoryTagsView5)
/**
 * Each meal time has a label and a checkbox under its own id, for example anyView with
 * anyCheckboxView; both sets of five are declared in the same order.
 */
val View.anyView: TextView get() = findViewById(R.id.anyView)
val View.breakfastView: TextView get() = findViewById(R.id.breakfastView)
val View.lunchView: TextView get() = findViewById(R.id.lunchView)
val View.snackView: TextView get() = findViewById(R.id.snackView)
val View.dinnerView: TextView get() = findViewById(R.id.dinnerView)
val View.anyCheckboxView: CheckBox get() = findViewById(R.id.anyCheckboxView)
val View.breakfastCheckboxView: CheckBox get() = findViewById(R.id.breakfastCheckboxView)
val View.lunchCheckboxView: CheckBox get() = findViewById(R.id.lunchCheckboxView)
val View.snackCheckboxView: CheckBox get() = findViewById(R.id.snackCheckboxView)
val View.dinnerCheckboxView: CheckBox get() = findViewById(R.id.dinnerCheckboxView)
/**
 * The seek bar and durationOptionsView are separate views, and nothing here ties the bar's
 * progress to that text.
 */
val View.durationSeekView: SeekBar get() = findViewById(R.id.durationSeekView)
val View.durationOptionsView: TextView get() = findViewById(R.id.durationOptionsView)
/**
 * applyView and resetView are typed as plain View, so without a cast only View members, such as
 * click listeners, can be used through them.
 */
val View.applyView: View get() = findViewById(R.id.applyView)
val View.resetView: View get() = findViewById(R.id.resetView)
