/*
 * Turns the saved phone-confirmation request time into a LiveData stream of expiration states.
 * publishRequestTime reads the timestamp from preferences and pushes it into requestSubject.
 * observeExpiration hands each pushed time to timeManager.observeRemaining, then converts the
 * remaining values through confirmCodeHelper.toExpiration. requestSubject holds no value until
 * publishRequestTime is first called.
 */
package com.quavenor.phoneconfirmation.confirm

import androidx.lifecycle.LiveData
import code.ConfirmCodeHelper
import com.quavenor.core.data.prefs.PrefsProvider
import com.quavenor.core.rx.toLiveData
import confirmation.ExpirationState
import confirmation.ExpirationUseCase
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import time.TimeManager

class ExpirationUseCaseImpl(
    val timeManager: TimeManager,
    val confirmCodeHelper: ConfirmCodeHelper,
    val prefsProvider: PrefsProvider,
) : ExpirationUseCase {

    /**
     * BehaviorProcessor replays the latest request time to each new subscriber, so an observer
     * that attaches after publishing still receives it; toSerialized lets onNext be called from
     * several threads.
     */
    val requestSubject: FlowableProcessor<Long> = BehaviorProcessor.create<Long>().toSerialized()

    override fun publishRequestTime() {
        // A missing key yields 0L, and that 0L is still pushed downstream.
        requestSubject.onNext(prefsProvider.get().preferences.getLong("time_request_phone_confirm", 0L))
    }

    override fun observeExpiration(): LiveData<ExpirationState> = requestSubject
        .c0 { requestTime -> timeManager.observeRemaining(requestTime) }
        .J { remaining -> confirmCodeHelper.toExpiration(remaining) }
        .distinctUntilChanged()
        .toLiveData()
}
