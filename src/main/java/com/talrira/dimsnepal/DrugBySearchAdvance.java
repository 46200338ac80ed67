/*
 * Shows an advanced drug-search form with brand, generic, company and condition fields, pre-filled
 * from the launching intent's extras so a returning search keeps its terms. Tapping search packs
 * the four field texts and a marker extra into an intent for DrugByBrandSimple. The back key leads
 * to DrugBySearch with "last" set, and the home item leads to MainActivity. Each of these paths
 * starts the next screen and then finishes this one, so this form does not stay on the back stack
 * under it.
 */
package com.talrira.dimsnepal;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.widget.FormEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DrugBySearchAdvance extends AppCompatActivity {

    /**
     * These four hold the raw extras read in onCreate, and stay null when the caller left the key
     * out.
     */
    public String brandName;
    public String genericName;
    public String companyName;
    public String condition;
    private Button searchButton;
    private FormEditText genericNameInput, brandNameInput, companyNameInput, conditionInput;

    private ActionBar actionBar;
    /**
     * launchedFromLast is set from the "last" extra and is false when that key is absent.
     */
    private Boolean launchedFromLast = false, advanceFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_by_search_advance);

        // A screen view is sent each time onCreate runs, including when the activity is recreated.
        Tracker tracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName("AdvanceSearchScreen");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.home);
        // The title is fixed text and does not depend on any extra.
        actionBar.setTitle("Search Drugs | " + "Sponsor : Acme Pharma");

        final Intent intent = getIntent();

        brandName = intent.getStringExtra("BrandName");
        genericName = intent.getStringExtra("GenericName");
        companyName = intent.getStringExtra("CompanyName");
        condition = intent.getStringExtra("Condition");
        launchedFromLast = intent.getBooleanExtra("last", false);

        brandNameInput = (FormEditText) findViewById(R.id.etBrandName);
        genericNameInput = (FormEditText) findViewById(R.id.etGenericName);
        companyNameInput = (FormEditText) findViewById(R.id.etCompanyName);
        conditionInput = (FormEditText) findViewById(R.id.etCondition);

        searchButton = (Button) findViewById(R.id.btnAdvanceSearch);

        // getStringExtra gives null for a missing key, and skipping setText then leaves the field
        // with the layout's own text.
        if (brandName != null) {
            brandNameInput.setText(brandName);
        }

        if (genericName != null) {
            genericNameInput.setText(genericName);
        }

        if (companyName != null) {
            companyNameInput.setText(companyName);
        }

        if (condition != null) {
            conditionInput.setText(condition);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                // With CLEAR_TOP, any activities above an existing DrugByBrandSimple in the task
                // are removed before it receives this intent.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // getText().toString() turns an empty field into "", so every key is always
                // present in the intent, even when a field is blank.
                i.putExtra("BrandName", brandNameInput.getText().toString());
                i.putExtra("GenericName", genericNameInput.getText().toString());
                i.putExtra("CompanyName", companyNameInput.getText().toString());
                i.putExtra("Condition", conditionInput.getText().toString());
                // The marker extra always carries the same fixed value, and none of the form's
                // input goes into it.
                i.putExtra("AdvanceSearch", "AdvanceSearch");
                i.setClass(DrugBySearchAdvance.this, DrugByBrandSimple.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                // Finishing after the start means back from the results does not return to this
                // form.
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The left animations play in the opposite direction to the right_in and right_out used
        // when searching.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent i = new Intent(DrugBySearchAdvance.this, DrugBySearch.class);
            i.putExtra("last", true);
            startActivity(i);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId(); // Handle item selection
        switch (id) {

            // Up leads to MainActivity, and CLEAR_TOP removes the screens that sit above it in the
            // task.
            case android.R.id.home:
                Intent intent = new Intent(DrugBySearchAdvance.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
