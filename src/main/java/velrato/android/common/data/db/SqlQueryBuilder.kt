/*
 * Builds a parameterized SELECT by appending clauses in call order. isEqualTo puts a ? placeholder
 * into the SQL and adds the value's text to args; the two travel together in SqlQuery, which
 * SelectDatabaseOperation passes to rawQuery.
 */
package velrato.android.common.data.db

/** Builds a SELECT statement; the values compared are passed as parameters. */
class SqlQueryBuilder {
    private val sql = StringBuilder()
    private val args = ArrayList<String>()

    fun select(columns: String) = apply { sql.append("SELECT ").append(columns) }

    fun from(table: String) = apply { sql.append(" FROM ").append(table) }

    fun where(column: String) = apply { sql.append(" WHERE ").append(column) }

    fun isEqualTo(value: Any) = apply {
        sql.append(" = ?")
        args.add(value.toString())
    }

    fun build() = SqlQuery(sql.toString(), args.toTypedArray())
}

class SqlQuery(val sql: String, val args: Array<String>)
