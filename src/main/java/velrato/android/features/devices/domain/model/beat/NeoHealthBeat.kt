/*
 * Declares an empty class that injection can build through its no-argument constructor; it has no
 * fields or methods.
 */
package velrato.android.features.devices.domain.model.beat

import javax.inject.Inject

class NeoHealthBeat @Inject constructor()
