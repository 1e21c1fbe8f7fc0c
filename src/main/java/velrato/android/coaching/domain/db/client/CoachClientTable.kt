package velrato.android.coaching.domain.db.client

import velrato.android.common.domain.db.DatabaseTable

class CoachClientTable : DatabaseTable("coach_client", "id INTEGER PRIMARY KEY, name TEXT")
