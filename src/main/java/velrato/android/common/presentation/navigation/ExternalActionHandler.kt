/*
 * An injectable class with no members; it is built with no arguments.
 */
package velrato.android.common.presentation.navigation

import javax.inject.Inject

class ExternalActionHandler @Inject constructor()
