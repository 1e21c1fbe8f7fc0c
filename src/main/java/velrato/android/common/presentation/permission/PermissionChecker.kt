/*
 * Tells whether the app's own process holds fine location permission, by checking the injected
 * Context against its current pid and uid.
 */
package velrato.android.common.presentation.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import javax.inject.Inject

class PermissionChecker @Inject constructor(private val context: Context) {
    fun hasLocationPermission(): Boolean =
        context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
