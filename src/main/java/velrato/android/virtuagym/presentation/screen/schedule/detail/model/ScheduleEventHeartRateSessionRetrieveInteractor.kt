/*
 * Builds heart-rate session settings from the device currently paired with the Bluetooth
 * heart-rate interactor. A new settings object is made on each call, so it reflects the pairing at
 * that moment.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import javax.inject.Inject
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.HeartRateSessionSettings

class ScheduleEventHeartRateSessionRetrieveInteractor @Inject constructor(private val heartRateInteractor: BluetoothDeviceHeartRateInteractor) {
    fun getSessionSettings() = HeartRateSessionSettings(heartRateInteractor.pairedDevice())
}
