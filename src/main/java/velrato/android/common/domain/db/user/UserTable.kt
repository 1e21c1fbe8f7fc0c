/*
 * Declares the user table, with id key, name, profile image and dirty flag.
 */
package velrato.android.common.domain.db.user

import velrato.android.common.domain.db.DatabaseTable

class UserTable : DatabaseTable("user", "id INTEGER PRIMARY KEY, name TEXT, profile_image TEXT, dirty INTEGER")
