package velrato.android.common.domain.db.user.operation

import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.model.user.User

/** Stores a user; [execute] writes when subscribed. */
class InsertUser(private val user: User, private val dataMapper: UserDataMapper = UserDataMapper()) {

    fun execute() = dataMapper.insert(user)
}
