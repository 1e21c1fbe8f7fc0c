package velrato.android.virtuagym.domain.db.fcm.deviceregistration

/** This device's registration for push messages. */
class DeviceRegistration(var token: String?)
