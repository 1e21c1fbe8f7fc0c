/*
 * Robolectric tests that drive the body-metric logging screen and the scale measurement model
 * against the app's real database and preferences. Helper functions seed metric definitions with
 * raw SQL and measurements with the insert operation. Others open the logging screen for a metric
 * key, read its name, value and unit texts, type and save a value, and read back the bodymetrics
 * rows in insertion order. Before each test the setup stores user id 7, a profile weight of 81.5
 * and a weight definition ranged 20 to 300 with default 70, and the clamping and fallback
 * assertions rest on those numbers. The last test checks which scale results are listed, which are
 * saved, and the analytics event each save records.
 */
package velrato.android.features.progress

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT
import velrato.android.common.data.analytics.AnalyticsParameterEvent.CONTENT_NAME
import velrato.android.common.data.analytics.AnalyticsParameterEvent.SOURCE
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementMapper
import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementModel
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemMapper
import velrato.android.virtuagym.pro.legends.R

@RunWith(RobolectricTestRunner::class)
class BodyMetricsTest {
    /**
     * These are getters rather than stored values, so each access goes to the application
     * instance, preferences and database as they are at that moment.
     */
    private val app get() = Virtuagym.instance
    private val prefs get() = VelratoAppBase.prefs
    private val db get() = app.database.writableDatabase

    /**
     * Every definition gets the fixed range 20 to 300, and its display name is the key in upper
     * case, which is why the screens show WEIGHT, FAT and SLEEP. insertOrThrow makes any insert
     * error fail the test instead of returning -1.
     */
    private fun define(key: String, type: String = "DIMENSION_LESS", default: Float = 25f, increment: Float = 0.1f, unit: String = "%") =
        db.insertOrThrow("bodymetric_definition", null, ContentValues().apply {
            put("metric_key", key); put("name", key.uppercase()); put("unit", unit); put("unit_type", type)
            put("min_value", 20f); put("max_value", 300f); put("default_value", default); put("increment", increment)
        })

    /**
     * Stores one measurement through the app's own insert operation, always with unit kg, user id
     * 7 and the last flag true, dated today unless a day is given.
     */
    private fun log(key: String, value: Float, day: Timestamp = Timestamp.today()) =
        InsertBodyMetrics(listOf(BodyMetric(key, value, day, "kg", 7, true))).execute()

    /**
     * Runs the main looper's pending tasks so that posted UI work and saves complete before the
     * next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Passes the metric key as the "metric" extra and takes the screen through setup to the
     * resumed state. It then idles so the values the screen loads are on view.
     */
    private fun open(metric: String) = Robolectric.buildActivity(
        ProgressLoggingActivity::class.java, Intent(app, ProgressLoggingActivity::class.java).putExtra("metric", metric)
    ).setup().get().also { idle() }

    /**
     * Joins the name, value and unit texts with " | " so one string comparison checks all three;
     * the unit text carries the range, as in "kg (20 to 300)".
     */
    private fun ProgressLoggingActivity.shown() =
        listOf(R.id.progress_name, R.id.progress_value, R.id.progress_unit).joinToString(" | ") { findViewById<TextView>(it)!!.text }

    /**
     * Types the value, clicks save and idles, so the insert, the profile update and the finish
     * have run before the caller checks them.
     */
    private fun ProgressLoggingActivity.save(value: String) {
        findViewById<EditText>(R.id.progress_value)!!.setText(value)
        findViewById<View>(R.id.progress_save)!!.performClick()
        idle()
    }

    /**
     * Returns every stored row ordered by id as "key value user unit". The value is read as a
     * float, so a saved 300 reads as "300.0".
     */
    private fun stored() = db.rawQuery("SELECT metric_key, value, user_id, unit FROM bodymetrics ORDER BY id", null).use { c ->
        generateSequence { if (c.moveToNext()) "${c.getString(0)} ${c.getFloat(1)} ${c.getInt(2)} ${c.getString(3)}" else null }.toList()
    }

    /**
     * The user id 7 and profile weight 81.5 set here are what the screens and stored rows are
     * checked against.
     */
    @Before
    fun user() {
        prefs.setInt("profile.user_id", 7)
        prefs.setFloat("profile.weight", 81.5f)
        define("weight", "WEIGHT", default = 70f, unit = "kg")
    }

    @Test
    fun logsWeightClampedToRangeAndUpdatesProfile() {
        val screen = open("weight")
        // The value shown is the profile weight 81.5, not the definition default 70.
        assertEquals("WEIGHT | 81.5 | kg (20 to 300)", screen.shown())
        // 350 lies above the maximum 300. The expected outcome is one row of 300.0 kg for user 7,
        // the same 300 copied into the profile weight, one analytics event with source
        // manual_input, and the screen finishing.
        screen.save("350")
        assertEquals(listOf("weight 300.0 7 kg"), stored())
        assertEquals(300f, prefs.getFloat("profile.weight"))
        assertEquals(listOf(ACTION_ADD_BODY_METRIC_MEASUREMENT to mapOf(CONTENT_NAME to "weight", SOURCE to "manual_input")), app.analyticsInteractor.tracked)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun valueComesFromProfileClientEntryOrDefault() {
        // For a group administrator the selected coach client's weight, 64, is shown ahead of the
        // profile's 81.5.
        prefs.setBoolean("profile.group_administrator", true)
        prefs.setFloat("selected_coach_client.weight", 64f)
        assertEquals("WEIGHT | 64 | kg (20 to 300)", open("weight").shown())
        prefs.setBoolean("profile.group_administrator", false)
        // A profile weight of 0 counts as unset, so the definition default 70 is shown.
        prefs.setFloat("profile.weight", 0f)
        assertEquals("WEIGHT | 70 | kg (20 to 300)", open("weight").shown())
        define("fat", increment = 0.01f)
        // A fat entry dated yesterday is not used, so the screen falls back to the fat default 25.
        log("fat", 30f, Timestamp.relativeToNow(-1))
        assertEquals("FAT | 25 | %", open("fat").shown())
        // Today's weight entry of 100 kg wins over the profile weight 81.5. With the weight unit
        // set to LBS it is converted for display, so 100 kg shows as 220.46 lbs, while the range
        // text stays 20 to 300.
        log("weight", 100f)
        prefs.setFloat("profile.weight", 81.5f)
        prefs.setString("profile.weight_unit", "LBS")
        assertEquals("WEIGHT | 220.46 | lbs (20 to 300)", open("weight").shown())
        // A DURATION metric shows its default 8 with an empty unit text.
        define("sleep", "DURATION", default = 8f, unit = "h")
        assertEquals("SLEEP | 8 | ", open("sleep").shown())
    }

    @Test
    fun clientEntryIsRaisedToMinimumAndLeavesProfileWeight() {
        // An active user id of 9 makes the save go to user 9. The profile weight stays at 81.5.
        prefs.setInt("active_user.id", 9)
        // 5 lies below the minimum 20, so the stored value is raised to 20.0.
        open("weight").save("5")
        assertEquals(listOf("weight 20.0 9 kg"), stored())
        assertEquals(81.5f, prefs.getFloat("profile.weight"))
    }

    @Test
    fun bodyCompositionResultListsFiveKindsAndSavesValuesAboveOne() = runBlocking<Unit> {
        // These are ten keys, each defined with the helper's defaults: dimensionless, unit %,
        // default 25 and range 20 to 300.
        val keys = "fat fat_mass fat_free_mass visceral muscle_perc musclemass daily_calorie_advice bonemass_percent bonemass bodywater"
        keys.split(' ').forEach { define(it) }
        val definitions = BodyMetricDefinitionRepository()
        // The model's collaborators are assigned by hand, and all of them use the same definition
        // repository and the application's user details.
        val model = NeoHealthOnyxMeasurementModel().apply {
            measurementMapper = NeoHealthOnyxMeasurementMapper(definitions, app.userDetails)
            analyticsInteractor = app.analyticsInteractor
            bodyCompositionListItemMapper = BodyCompositionListItemMapper(definitions, BodyMetricUnitSystemConverter(app.userDetails))
        }
        fun kg(value: Float) = Weight(value, WeightUnit.KG)
        // The values 0.5 and 1 appear in no saved row below, in line with saving only values above
        // one.
        model.setMeasurement(NeoHealthOnyxMeasurement(kg(80f), 21.5f, kg(17.2f), kg(62.8f), 0.5f, 40f, kg(32f), 2100f, 1f, kg(3.1f), 55f))
        // Only five kinds are listed, none of them clickable. Visceral shows "-", and bone mass is
        // listed as 3.1 % because its definition's unit is %.
        assertEquals(
            listOf("fat 21.5 % false", "visceral - false", "muscle_perc 40.0 % false", "bonemass 3.1 % false", "bodywater 55.0 % false"),
            model.getListItems().map { "${it.typeKey} ${it.displayValue} ${it.isClickable}" }
        )
        model.saveMeasurement()
        // Nine rows are expected in this order, starting with the weight.
        val saved = listOf("weight 80.0", "fat 21.5", "fat_mass 17.2", "fat_free_mass 62.8", "muscle_perc 40.0", "musclemass 32.0", "daily_calorie_advice 2100.0", "bonemass 3.1", "bodywater 55.0")
        // substringBeforeLast(" 7 ") cuts off the user id and unit, so only key and value are
        // compared.
        assertEquals(saved, stored().map { it.substringBeforeLast(" 7 ") })
        // One analytics event per saved row, in the same order, each with the row's key and source
        // "hardware".
        assertEquals(saved.map { mapOf(CONTENT_NAME to it.substringBefore(' '), SOURCE to "hardware") }, app.analyticsInteractor.tracked.map { it.second })
    }
}
