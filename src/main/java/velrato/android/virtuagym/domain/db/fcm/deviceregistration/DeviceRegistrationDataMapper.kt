package velrato.android.virtuagym.domain.db.fcm.deviceregistration

import app.callbacks.ListenerDispatcher
import com.google.firebase.messaging.FirebaseMessaging
import rx.Single
import velrato.android.common.VelratoAppBase

/** Keeps this device's push registration in the preferences. */
class DeviceRegistrationDataMapper {

    /**
     * Asks the push service for this device's token and stores it. The request starts at once, so a
     * caller that drops the returned Single still registers; the Single tells when it is stored.
     */
    fun register(): Single<Any?> {
        val registration = Single.create<Any?> { subscriber ->
            FirebaseMessaging.getInstance().token.addOnSuccessListener(ListenerDispatcher(this, subscriber, 0))
        }.cache()
        registration.subscribe({}, {})
        return registration
    }

    fun clearRegistration() = VelratoAppBase.prefs.remove(KEY_TOKEN)

    fun loadDeviceRegistration(): DeviceRegistration = DeviceRegistration(VelratoAppBase.prefs.getString(KEY_TOKEN))

    fun saveDeviceRegistration(registration: DeviceRegistration) = VelratoAppBase.prefs.setString(KEY_TOKEN, registration.token)

    private companion object {
        const val KEY_TOKEN = "fcm.device_registration.token"
    }
}
