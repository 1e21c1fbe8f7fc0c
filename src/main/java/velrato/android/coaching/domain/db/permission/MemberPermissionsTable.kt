/*
 * Declares member_permissions, which holds one permissions text per member, keyed by member_id.
 */
package velrato.android.coaching.domain.db.permission

import velrato.android.common.domain.db.DatabaseTable

class MemberPermissionsTable : DatabaseTable("member_permissions", "member_id INTEGER PRIMARY KEY, permissions TEXT")
