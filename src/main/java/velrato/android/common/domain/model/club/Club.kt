package velrato.android.common.domain.model.club

class Club(val id: Long, val name: String)
