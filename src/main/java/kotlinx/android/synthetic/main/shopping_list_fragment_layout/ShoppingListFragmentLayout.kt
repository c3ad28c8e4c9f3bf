// The fragment view accessors that the Kotlin Android Extensions plugin would generate for
// shopping_list_fragment_layout; that plugin does not load in kotlin-maven-plugin.
package kotlinx.android.synthetic.main.shopping_list_fragment_layout

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.landenia.tools.recipes.R

val Fragment.coordinator: View get() = requireView().findViewById(R.id.coordinator)
val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.shareFab: FloatingActionButton get() = requireView().findViewById(R.id.shareFab)
val Fragment.emptyView: FloatingActionButton get() = requireView().findViewById(R.id.emptyView)
val Fragment.messageView: View get() = requireView().findViewById(R.id.messageView)
