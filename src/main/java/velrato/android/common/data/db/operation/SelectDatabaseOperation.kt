package velrato.android.common.data.db.operation

import android.database.Cursor
import rx.Observable
import rx.Single
import velrato.android.common.data.db.SqlQuery
import velrato.android.virtuagym.Virtuagym

/** Runs [query] on the app's database; the cursor is closed once the subscriber has had it. */
class SelectDatabaseOperation(private val query: SqlQuery) {
    fun execute(): Single<Cursor> = Observable.using(
        { Virtuagym.instance.database.readableDatabase.rawQuery(query.sql, query.args) }, { Observable.just(it) }, Cursor::close, false
    ).toSingle()
}
