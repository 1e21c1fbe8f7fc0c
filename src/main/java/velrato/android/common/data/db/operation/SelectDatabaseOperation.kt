package velrato.android.common.data.db.operation

import android.database.Cursor
import rx.Single
import velrato.android.common.data.db.SqlQuery
import velrato.android.virtuagym.Virtuagym

/** Runs [query] on the app's database. */
class SelectDatabaseOperation(private val query: SqlQuery) {
    fun execute(): Single<Cursor> = Single.fromCallable { Virtuagym.instance.database.readableDatabase.rawQuery(query.sql, query.args) }
}
