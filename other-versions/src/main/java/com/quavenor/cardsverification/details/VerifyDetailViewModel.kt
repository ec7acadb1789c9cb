/*
 * Builds the screen state for one card's verification details. It emits the card it was given
 * first, then follows repository updates for the same id and maps each distinct card to icons, a
 * warning flag and a message. A repository error ends the updates and falls back to the requested
 * card. Navigation commands are passed straight through from the navigator.
 */
package com.quavenor.cardsverification.details

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.quavenor.cardsverification.R
import com.quavenor.cardsverification.data.VerificationCardStatus
import com.quavenor.cardsverification.data.VerifyCard
import com.quavenor.core.rx.toLiveDataWithFallback
import com.quavenor.core.ui.fragment.IQFragment
import com.quavenor.core.util.Formatter
import navigation.NavigationProvider
import navigation.Navigator
import repository.VerifyRepository
import verify.VerifyRouter
import viewmodel.BaseViewModel

class VerifyDetailViewModel(
    requestedCard: VerifyCard,
    private val format: Formatter,
    private val nav: Navigator<VerifyRouter>,
    verifyRepository: VerifyRepository
) : BaseViewModel(), NavigationProvider {

    /**
     * Each repository emission is passed through requestedCard's copy. Because startWith puts the
     * requested card first, distinctUntilChanged drops a first update that equals it, and getState
     * runs only on changed cards.
     */
    val state: LiveData<State> = verifyRepository
        .observeCard(requestedCard.id)
        .map(requestedCard::copy)
        .onErrorReturn { requestedCard }
        .startWith(requestedCard)
        .distinctUntilChanged()
        .map(::getState)
        .toLiveDataWithFallback()

    override fun getNavigationActions(): LiveData<(IQFragment) -> Unit> = nav.commands

    /**
     * An ERROR card gets a cross icon, a warning status icon, hasWarning and the could-not-verify
     * message. A SUCCESS card gets only the verify icon. Any other status gets no icons and the
     * default message.
     */
    private fun getState(card: VerifyCard): State {
        return when (card.status) {
            VerificationCardStatus.ERROR -> State(card, iconRes = R.drawable.vector_cards_cross, statusIconRes = R.drawable.ic_cards_warning, hasWarning = true, messageRes = R.string.i_could_not_verify_this_card_modal)
            VerificationCardStatus.SUCCESS -> State(card, iconRes = R.drawable.ic_cards_verification_verify)
            else -> State(card)
        }
    }

    /**
     * An inner class, so every State holds a reference to the view model that created it.
     */
    inner class State(
        val card: VerifyCard,
        @DrawableRes val iconRes: Int? = null,
        @DrawableRes val statusIconRes: Int? = null,
        val hasWarning: Boolean = false,
        @StringRes val messageRes: Int = R.string.bvb_card_e_wallet_details_message
    )
}
