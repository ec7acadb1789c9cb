/*
 * Shows the what's-new deposit popup: a two-column grid of banks, an action button and a close
 * icon. navEntry packs the popup response into the fragment arguments. onCreateView validates the
 * required views, reads the response back into popup, and starts a background task with the view
 * model and that response. It then observes the view model's bank list to fill the adapter. The
 * stored popup also supplies the "type" value for analytics.
 */
package com.quavenor.fragment.dialog.popup.whatsnew.depositpage

import navigation.navigatorOf

import listeners.FragmentClickListener

import popup.BasePopupFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.gson.JsonObject
import com.quavenor.R
import com.quavenor.analytics.Event
import com.quavenor.core.microservices.popupserver.response.PopupResponse
import com.quavenor.core.ui.navigation.NavigatorEntry
import com.quavenor.core.util.JsonUtils

import banks.BankItemCallback
import banks.BanksAdapter
import banks.WhatsNewButtonClickListener

import decoration.GridSpacingDecoration

import tasks.Tasks

import databinding.PopupDepositPageWhatsnewBinding

import tracking.EventTracker

/**
 * Deposit page whatsnew popup
 *
 */
@StabilityInferred(parameters = 0)
class WhatsNewDepositPageDialogFragment : BasePopupFragment() {
    companion object {
        private const val ARG_DIALOG_TYPE = "ARG_DIALOG_TYPE"
        private const val ANALYTICS_SCREEN_NAME = "whats-new_show-popup"

        /**
         * A null response is accepted. In that case popup stays null and no background task is
         * started, although the list observer is still attached.
         */
        fun navEntry(popupResponse: PopupResponse?): NavigatorEntry {
            val args = Bundle().apply {
                putParcelable(ARG_DIALOG_TYPE, popupResponse)
            }
            return NavigatorEntry.from(
                WhatsNewDepositPageDialogFragment::class.java,
                args
            )
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val view = inflater.inflate(R.layout.popup_deposit_page_whatsnew, container, false)
        // missingId follows each lookup in turn, so the exception names the first required view
        // that is absent.
        var missingId = 2131428525
        val button = ViewBindings.findChildViewById<TextView>(view, 2131428525)
        if (button != null) {
            missingId = 2131429693
            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, 2131429693)
            if (recycler != null) {
                missingId = 2131431787
                val icon = ViewBindings.findChildViewById<ImageView>(view, 2131431787)
                if (icon != null) {
                    missingId = 2131431789
                    if (ViewBindings.findChildViewById<TextView>(view, 2131431789) != null) {
                        val root = view as LinearLayout
                        PopupDepositPageWhatsnewBinding(root, button, recycler, icon)
                        val adapter = BanksAdapter(BankItemCallback(this))
                        // The column count of 2 matches the 2 passed to the spacing decoration;
                        // changing one without the other would misalign the spacing.
                        recycler.layoutManager = GridLayoutManager(context, 2)
                        recycler.addItemDecoration(
                            GridSpacingDecoration(2, resources.getDimensionPixelSize(2131165566))
                        )
                        recycler.setHasFixedSize(true)
                        recycler.adapter = adapter
                        // Without arguments, no task starts and no observer is attached, so the
                        // grid stays empty.
                        val args = arguments
                        if (args != null) {
                            popup = args.getParcelable(ARG_DIALOG_TYPE)
                            val model = BanksViewModel.create(this)
                            val currentPopup = popup
                            if (currentPopup != null) {
                                // The task's disposable goes into the view model's composite. It
                                // is therefore disposed in onCleared, not when this view is
                                // destroyed.
                                val disposable = Tasks.background.launch(BanksLoader(model, currentPopup))
                                model.disposables.add(disposable)
                            }
                            // The observer is tied to viewLifecycleOwner, so updates stop when the
                            // view is destroyed. Each emission replaces the adapter's items with
                            // the new list.
                            model.banks.observe(viewLifecycleOwner) { banks ->
                                adapter.setItems(banks)
                            }
                        }
                        button.setOnClickListener(WhatsNewButtonClickListener(this))
                        icon.setOnClickListener(FragmentClickListener(this, 1))
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBackPressed(): Boolean {
        // The close press is tracked before the back stack is popped, and true is returned to
        // consume the back event.
        EventTracker.track(Event("button_pressed", "whats-new_close"))
        navigatorOf(this).popBackStack()
        return true
    }

    /**
     * Set from the arguments in onCreateView. It is null before that, or when the entry was
     * created with a null response.
     */
    var popup: PopupResponse? = null

    override val analyticsScreenName: String
        get() = ANALYTICS_SCREEN_NAME

    override val analyticsParams: JsonObject?
        get() {
            val builder = JsonUtils.JsonPropertyBuilder.create()
            // When there is no popup or its type is null, an empty string is used, so the "type"
            // key is always present in the analytics params.
            val type: Any? = if (popup?.type != null) {
                popup!!.type
            } else {
                ""
            }
            builder.add(type, "type")
            return builder.json
        }
}
