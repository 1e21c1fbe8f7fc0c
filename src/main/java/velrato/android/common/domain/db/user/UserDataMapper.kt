package velrato.android.common.domain.db.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import rx.Single
import velrato.android.common.domain.model.user.User
import velrato.android.virtuagym.Virtuagym

/** Writes users to the user table. */
class UserDataMapper {

    /** Stores (or replaces) the user's row when subscribed; emits its id. */
    fun insert(user: User): Single<Long> = Single.fromCallable {
        val values = ContentValues()
        values.put("id", user.id)
        values.put("name", user.name)
        values.put("profile_image", user.profileImage)
        values.put("dirty", user.dirty)
        Virtuagym.instance.database.writableDatabase.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
