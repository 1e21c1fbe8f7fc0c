/*
 * An injectable class with no members, which the injector can construct.
 */
package velrato.android.common.domain.db.club

import javax.inject.Inject

class ClubRepository @Inject constructor()
