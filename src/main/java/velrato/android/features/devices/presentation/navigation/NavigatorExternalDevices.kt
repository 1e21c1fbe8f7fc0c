/*
 * Declares an empty class that injection can build through its no-argument constructor; it has no
 * fields or methods.
 */
package velrato.android.features.devices.presentation.navigation

import javax.inject.Inject

class NavigatorExternalDevices @Inject constructor()
