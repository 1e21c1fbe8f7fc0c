/*
 * Hosts the screen for logging a body metric value. It builds the presenter's dependencies by hand
 * from the Virtuagym application, attaches itself as the presenter's View, and then asks the
 * presenter to load the data. The presenter fills the screen through the View callbacks, and the
 * chosen day lives in presenter.selectedTimestamp. The date field and the save button only forward
 * to the presenter, which reads the typed value back through getValue.
 */
package velrato.android.features.progress.presentation.screen.log.view

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.EditText
import android.widget.TextView
import java.util.Calendar
import java.util.Date
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import velrato.android.features.progress.presentation.screen.log.presenter.ProgressLoggingPresenter
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.pro.legends.R

/** Logs one value of the body metric named by the Intent's [EXTRA_METRIC] for the selected day. */
class ProgressLoggingActivity : Activity(), ProgressLoggingPresenter.View {
    private val presenter = ProgressLoggingPresenter()
    /**
     * Each access looks the view up again. The !! throws if the layout lacks the view, so these
     * getters are usable only after setContentView.
     */
    private val valueView get() = findViewById<EditText>(R.id.progress_value)!!
    private val unitView get() = findViewById<TextView>(R.id.progress_unit)!!
    private val dateView get() = findViewById<TextView>(R.id.progress_date)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_logging)
        val app = Virtuagym.instance
        // The factory and the presenter share one converter, so the label stored with an entry and
        // the values shown come from the same unit system.
        val converter = BodyMetricUnitSystemConverter(app.userDetails)
        presenter.interactor = ProgressLoggingInteractor(
            BodyMetricDefinitionRepository(), BodyMetricRepository(), app.userDetails, BodyMetricFactory(app.userDetails, converter)
        )
        presenter.analyticsInteractor = app.analyticsInteractor
        presenter.bodyMetricUnitSystemConverter = converter
        presenter.userDetails = app.userDetails
        // Every dependency and the view are set before the first showTimestamp and loadData,
        // because those calls read the presenter's state and call back into this view.
        presenter.view = this
        showTimestamp(presenter.selectedTimestamp)
        dateView.setOnClickListener { showTimestampPicker(presenter.selectedTimestamp) }
        findViewById<android.view.View>(R.id.progress_save)!!.setOnClickListener { presenter.onSaveButtonClicked() }
        presenter.loadData()
    }

    override fun showTimestampPicker(timestamp: Timestamp) {
        // Seeds the picker with the selected day. The same Calendar receives the chosen year,
        // month and day while keeping its time of day, and startOfDay is applied to the result.
        val day = Calendar.getInstance().apply { timeInMillis = timestamp.toMillis() }
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            day.set(year, month, dayOfMonth)
            presenter.selectedTimestamp = Timestamp(day.timeInMillis).startOfDay()
            showTimestamp(presenter.selectedTimestamp)
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun setName(name: String) {
        findViewById<TextView>(R.id.progress_name)!!.text = name
    }

    override fun setMetricKey(metricKey: String) {
        // Stores the key in this activity's Intent, where getMetricName reads it.
        intent.putExtra(EXTRA_METRIC, metricKey)
    }

    override fun showTimestamp(timestamp: Timestamp) {
        dateView.text = DateFormat.getDateFormat(this).format(Date(timestamp.toMillis()))
    }

    /**
     * The text passed here fills the unit view, so showRangeValue and showDuration decide what
     * stands beside the value.
     */
    override fun showValue(value: Float, valueText: String) {
        valueView.setText(format(value))
        unitView.text = valueText
    }

    override fun showDuration(duration: Float) = showValue(duration, "")

    /**
     * The unit view shows the progress_range string, built from the unit text and both bounds
     * formatted like the value.
     */
    override fun showRangeValue(value: Float, valueText: String, increment: Increment, minValue: Float, maxValue: Float) {
        showValue(value, getString(R.string.progress_range, valueText, format(minValue), format(maxValue)))
    }

    override fun getTimestamp(): Timestamp? = presenter.selectedTimestamp

    /**
     * Text that does not parse as a float, including an empty field, is read as 0.
     */
    override fun getValue(): Float = valueView.text.toString().toFloatOrNull() ?: 0f

    /**
     * Gives an empty string when the Intent carries no metric extra.
     */
    override fun getMetricName(): String = intent.getStringExtra(EXTRA_METRIC).orEmpty()

    override fun hideInput() {
        valueView.visibility = android.view.View.GONE
    }

    /**
     * Rounds to two decimals, then drops trailing zeros and a bare point. Where the point is the
     * decimal separator, 72.50 becomes 72.5 and 80.00 becomes 80.
     */
    private fun format(value: Float) = "%.2f".format(value).trimEnd('0').trimEnd('.')

    companion object {
        const val EXTRA_METRIC = "metric"
    }
}
