// The view accessors that the Kotlin Android Extensions plugin would generate for
// home_fragment_layout; that plugin does not load in kotlin-maven-plugin.
package kotlinx.android.synthetic.main.home_fragment_layout.view

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.landenia.tools.recipes.R

/**
 * Every property runs findViewById on this view each time it is read, so nothing is cached and
 * each read searches the view tree again. The view type comes from the declared property type,
 * through findViewById's generic parameter.
 */
val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.bottomSheetSettingsView: View get() = findViewById(R.id.bottomSheetSettingsView)
val View.splashView: View get() = findViewById(R.id.splashView)
/**
 * darkModeSwitcher and lightScreenSwitcher are typed SwitchCompat, so a layout that puts another
 * widget under these ids fails with a cast error when the property is read.
 */
val View.darkModeSwitcher: SwitchCompat get() = findViewById(R.id.darkModeSwitcher)
val View.lightScreenSwitcher: SwitchCompat get() = findViewById(R.id.lightScreenSwitcher)
val View.blackThemeView: View get() = findViewById(R.id.blackThemeView)
val View.lightScreenView: View get() = findViewById(R.id.lightScreenView)
val View.suggestView: View get() = findViewById(R.id.suggestView)
val View.rateAppView: View get() = findViewById(R.id.rateAppView)
val View.shareAppBtn: View get() = findViewById(R.id.shareAppBtn)
val View.privacyView: View get() = findViewById(R.id.privacyView)
