/*
 * Listens to PortfolioToasts on the main scheduler while its view exists and adds one toast view
 * per message to its root. Each view fades and slides in, and after SHOWN_MS fades out and removes
 * itself. Several messages can be on screen at once, since nothing waits for the previous one to
 * leave.
 */
package com.quavenor.portfolio.hor.toasts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavenor.core.rx.RxSchedulers
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.portfolio.hor.R
import io.reactivex.disposables.Disposable

/** The portfolio's toasts area: each message slides in, stays three seconds and fades out. */
class HorToastsFragment : IQFragment(R.layout.hor_fragment_toasts) {
    private var toasts: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val area = view as ViewGroup
        // The view is cast to ViewGroup, so the layout's root has to be one.
        toasts = PortfolioToasts.observe().observeOn(RxSchedulers.main).subscribe { show(area, it) }
    }

    private fun show(area: ViewGroup, toast: PortfolioToast) {
        val view = LayoutInflater.from(area.context).inflate(R.layout.hor_toast, area, false)
        view.requireViewById<TextView>(R.id.toast_text).text = getString(toast.text, *toast.args)
        area.addView(view)
        view.alpha = 0f
        // The view starts dp24 above its final place and slides down into it.
        view.translationY = -view.resources.getDimension(R.dimen.dp24)
        view.animate().alpha(1f).translationY(0f)
        view.postDelayed({ view.animate().alpha(0f).withEndAction { area.removeView(view) } }, SHOWN_MS)
    }

    override fun onDestroyView() {
        toasts?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val SHOWN_MS = 3000L

        val TAG: String = HorToastsFragment::class.java.name

        fun nevEntry(): NavigatorEntry = NavigatorEntry.from(HorToastsFragment::class.java, null, TAG)
    }
}
