/*
 * Shows one Article taken from the fragment arguments: its text, title, source line and a
 * thumbnail loaded by Glide, plus share and back buttons and a banner ad. newInstance packs the
 * article as a Parcelable, and onViewCreated reads it back, so the fragment has to be built
 * through newInstance. While the view exists, the activity's status bar is made translucent and
 * its system UI flags are reset. onDestroyView undoes both, choosing the status bar icon style
 * from the saved theme preference.
 */
package com.landenia.tools.recipes.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.landenia.tools.recipes.R
import com.landenia.tools.recipes.data.Article
import com.landenia.tools.recipes.router.ApplicationRouter
import com.landenia.tools.recipes.util.Pref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import moxy.MvpAppCompatFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class PreviewArticleFragment : MvpAppCompatFragment() {

    /**
     * Koin resolves this lazily on first use, which is the first share tap. It takes the fragment
     * manager and context as they are at that moment.
     */
    private val router by inject<ApplicationRouter>{ parametersOf(fragmentManager,context) }

    companion object {
        private const val ARTICLE_EXTRA = "article"

        /**
         * The key is private, so the arguments can be filled in correctly only through this
         * factory.
         */
        fun newInstance(article: Article) = PreviewArticleFragment().apply {
            val args = Bundle()
            args.putParcelable(ARTICLE_EXTRA, article)
            arguments = args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.preview_article_fragment_layout, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This throws if the fragment was created without arguments. A missing article is allowed,
        // and then only the back button, window flags and ad are set up.
        val args = arguments!!
        val article: Article? = args.getParcelable(ARTICLE_EXTRA)

        article?.run {
            val textView: TextView = requireView().findViewById(R.id.textView)
            textView.text = text

            val titleView: TextView = requireView().findViewById(R.id.titleView)
            titleView.text = title

            val sourceView: TextView = requireView().findViewById(R.id.sourceView)
            sourceView.text = resources.getString(R.string.source, source)

            val imageView: ImageView = requireView().findViewById(R.id.imageView)

            // The thumbnail is center-cropped to fill imageView and fades in over 50 ms.
            Glide
                .with(this@PreviewArticleFragment)
                .load(thumb)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(50))
                .into(imageView)

            val shareArticleBtn: TextView = requireView().findViewById(R.id.shareArticleBtn)

            shareArticleBtn.setOnClickListener {
                // title and text come from the article, which is the receiver of run.
                router.shareRecipe(title, text)
            }
        }


        val backView: ImageButton = requireView().findViewById(R.id.backView)

        backView.setOnClickListener {
            // fragmentManager is null once the fragment is detached, and then the tap does
            // nothing.
            fragmentManager?.popBackStack()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Zero clears every visibility flag, including SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the
            // status bar icons are drawn light.
            activity?.window?.decorView?.systemUiVisibility = 0
        }

        requireView().findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())

        requireView().findViewById<AdView>(R.id.adView).adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {

            }
            override fun onAdLoaded() {
                // The ad may finish loading after the fragment's view is gone
                val adSpace = view?.findViewById<Space>(R.id.adSpace)
                if (adSpace != null)
                    adSpace.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the translucency added in onViewCreated, so the next screen gets a normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.let {
                // A dark theme gives 0, meaning light icons. Otherwise the light status bar flag
                // makes the icons dark.
                it.window?.decorView?.systemUiVisibility = if (Pref.isDarkTheme(it)) 0 else
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
