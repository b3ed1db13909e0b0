/*
 * A screen that lists compliance task results in a RecyclerView with vertical dividers and an up
 * button that closes it. It registers with ComplianceManager only between onResume and onPause.
 * Each reported result makes the whole adapter redraw, so results that arrive while the screen is
 * paused cause no refresh until later changes arrive.
 */
package com.lanrilor.core.compliance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AWComplianceResultActivity : AppCompatActivity(), ComplianceResultListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * The adapter is created at construction, so it already exists when initView attaches it in
     * onCreate.
     */
    private var adapter = ComplianceResultAdapter()

    override fun onResume() {
        super.onResume()
        ComplianceManager.registerListener(this)
    }

    override fun onPause() {
        super.onPause()
        ComplianceManager.unregisterListener(this)
    }

    override fun onComplianceResult(taskResultSet: ComplianceTaskResult) {
        // The result argument is ignored, and the whole list is rebound instead of a single row.
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.awsdk_compliance_result)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.awsdk_compliance_results)
        initView()
    }

    private fun initView() {
        viewManager = LinearLayoutManager(this)
        recyclerView = findViewById<RecyclerView>(R.id.complianceResultRecycleView).apply {
            layoutManager = viewManager
            // The qualified this is needed because inside apply a plain adapter would refer to the
            // RecyclerView's own property.
            adapter = this@AWComplianceResultActivity.adapter
            addItemDecoration(DividerItemDecoration(this@AWComplianceResultActivity, DividerItemDecoration.VERTICAL))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Closing the activity returns to the previous screen, and returning true tells the
        // framework that up navigation was handled.
        finish()
        return true
    }
}
