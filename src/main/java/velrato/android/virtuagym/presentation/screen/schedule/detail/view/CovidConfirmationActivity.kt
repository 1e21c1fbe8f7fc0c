package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import velrato.android.virtuagym.pro.legends.R

/** Asks the user to confirm the club's COVID rules before a booking; confirming answers RESULT_OK. */
class CovidConfirmationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            setText(R.string.covid_confirmation)
            setOnClickListener {
                setResult(RESULT_OK)
                finish()
            }
        })
    }
}
