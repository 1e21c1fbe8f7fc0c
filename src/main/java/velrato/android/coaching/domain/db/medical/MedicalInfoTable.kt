/*
 * Declares medical_info, keyed by member_id, so each member has one row.
 */
package velrato.android.coaching.domain.db.medical

import velrato.android.common.domain.db.DatabaseTable

class MedicalInfoTable : DatabaseTable("medical_info", "member_id INTEGER PRIMARY KEY, info TEXT")
