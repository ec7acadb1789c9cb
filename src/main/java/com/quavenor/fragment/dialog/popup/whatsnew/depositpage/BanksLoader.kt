package com.quavenor.fragment.dialog.popup.whatsnew.depositpage

import com.quavenor.core.CoreServices
import com.quavenor.core.microservices.popupserver.response.PopupResponse

/** Asks the server for [popup]'s banks and posts them to [model]'s list; run it off the main thread. */
class BanksLoader(private val model: BanksViewModel, private val popup: PopupResponse) : Runnable {
    override fun run() {
        val banks = CoreServices.requestFactory().create(BankItem.List::class.java, "get-deposit-banks")
            .param(popup.id, "popup_id").exec().blockingGet()
        model._banks.postValue(banks)
    }
}
