/*
 * Lists drug brands in one of three modes, chosen from the launching intent: the brands of one
 * generic (with a banner for a randomly picked sponsored brand), the results of an advanced
 * search, or an A–Z/0–9 index whose letter list reloads brands on a background thread. A
 * company-name text box narrows whichever list is loaded, matching on the start of the name.
 * Tapping a row opens DrugDetails with the brand's fields and the search context this screen
 * received, then finishes. The back key builds an intent for another screen, picked by a fixed
 * priority over the extras received. The fields brands, dbHelper and progressDialog are shared by
 * onCreate, the loader thread and the UI handler, and a share dialog is shown after a delay, gated
 * by a counter kept in shared preferences.
 */
package com.talrira.dimsnepal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrira.dimsnepal.db.Advirtise;
import com.talrira.dimsnepal.db.Sponsor;
import com.talrira.dimsnepal.db.DatabaseAdapter;
import com.talrira.dimsnepal.db.Drugs;

import java.util.ArrayList;
import java.util.Random;

public class DrugByBrand extends AppCompatActivity {
    /**
     * The unfiltered list for the current mode. Each load replaces it with a new list object. The
     * unfiltered row-click listener reads it at tap time, so positions line up with the adapter
     * built from the same list.
     */
    ArrayList<Drugs> brands;

    BrandAdapter brandAdapter;
    IndexAdapter indexAdapter;


    private FormEditText companyNameEdit;

    private ListView indexList;
    private ListView brandList;
    DatabaseAdapter dbHelper;

    /**
     * Advanced-search extras. A non-null advanceSearch selects advanced mode in onCreate, and
     * these values are forwarded to DrugDetails and to the back target.
     */
    private String advanceSearch, brandNameQuery, genericNameQuery, companyNameQuery, conditionQuery;
    private String modeOfAction;
    /**
     * Category ids taken from the intent, null when absent. Which ones are set decides the
     * back-navigation target in onKeyDown.
     */
    private String genericId, indicationId, systemicId, firstSystemicId, therapeuticId;
    private String systemicName, firstSystemicName, indicationName;
    private String gName;
    /**
     * Scratch values written by BrandAdapter.getView for each row it builds. They hold only the
     * most recently drawn row.
     */
    private String packSizeText = "", priceText = "";

    private String searchName;
    private String searchKey;
    String densityBucket;
    /**
     * selectedIndex is a position in indexLetters and defaults to 0, which is "A". The default
     * screenWidth of 230 is overwritten in onCreate.
     */
    int selectedIndex, screenWidth = 230, screenHeight;

    ArrayList<Drugs> filteredBrands;
    private String searchType;
    /**
     * Set from the boolean extra "last". It makes back go to MainActivity.
     */
    private Boolean fromLastPage = false;
    /**
     * Flips on each back press made while fromLastPage is set. The exit dialog appears only on a
     * press that finds it already true.
     */
    private Boolean exitPending = false;
    /**
     * True only when the "searchtype" extra equals "generic", ignoring case. Back then returns to
     * DrugBySearch.
     */
    private Boolean genericSearch = false;
    private Boolean adsEnabled = false;

    /**
     * How many times the delayed share dialog has been shown. It is persisted under
     * "fulladdCounter", so the limit holds across launches of this screen.
     */
    private int adCounter = 0;
    private ImageView bannerView;
    /**
     * Sponsor rows for the current generic. One is picked at random for the banner.
     */
    private ArrayList<Sponsor> brandGroups;
    private TextView brandNameView, genericNameView, companyNameView;
    /**
     * Brand rows for the chosen sponsor's brand id. Only the first row is shown and forwarded.
     */
    private ArrayList<Drugs> groupBrands;
    private LinearLayout sponsorLayout;


    private ArrayList<Advirtise> adBanners;
    /**
     * Created in onCreate on the main thread. It posts adRunnable, and onPause removes that
     * callback.
     */
    Handler handler;
    Runnable adRunnable;


    /**
     * Shown before a background load and dismissed by messageHandler when the load finishes.
     */
    private ProgressDialog progressDialog;


    /**
     * Shows the progress dialog, then starts a loader thread for the letter. The caller must have
     * opened dbHelper first, because the thread queries it and messageHandler closes it. Any
     * exception from showing the dialog or starting the thread is printed and swallowed, and the
     * current list stays on screen.
     */
    private void loadBrands(String letter) {
        try {
            progressDialog = ProgressDialog.show(DrugByBrand.this, "", "Loading Drugs.....Please Wait");
            new LoadBrandsTask(letter).start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 36 entries. A position in the index ListView is the same as an index into this array, which
     * is why selectedIndex and the "selectedindex" extra can address it directly.
     */
    private String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "0"};
    private String selectedLetter = "A";


    /**
     * Runs the letter query off the main thread, then signals messageHandler. The UI reads the new
     * list only after that message is handled, so the adapter is never rebuilt while the query is
     * running.
     */
    class LoadBrandsTask extends Thread {
        String letter;

        public LoadBrandsTask(String letter) {
            this.letter = letter;
        }

        @Override
        public void run() {

            // This assignment happens on the worker thread. brandList is not given the new list
            // until the handler builds a fresh adapter.
            brands = dbHelper.SearchDrugsByBrand(letter);
            // The message value 0 is not checked by handleMessage. Any message triggers the
            // refresh.
            messageHandler.sendEmptyMessage(0);

        }

    }

    /**
     * Created as a field initializer while the activity is being built on the main thread, so this
     * no-argument Handler is bound to the main looper and handleMessage can touch views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            // Pairs with the dbHelper.open() that every caller of the loader performs before
            // starting it.
            dbHelper.close();
            // A new adapter is needed rather than a data-change notice, because brands now points
            // to a different list object.
            brandAdapter = new BrandAdapter(DrugByBrand.this, R.layout.row_brandname, R.id.tvName, brands);
            brandList.setAdapter(brandAdapter);
            brandList.setFastScrollEnabled(true);

            // Putting back the saved filter text fires the text watcher, which filters the freshly
            // loaded list.
            if (searchName != null) companyNameEdit.setText(searchName);

        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drug_by_brand);

// Get tracker.
        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);

// Set screen name.
        t.setScreenName("AtoZDrugScreen");

// Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        Point size = new Point();
        WindowManager w = getWindowManager();
        // Display.getSize exists from API 13. Older devices use the width and height getters
        // instead.
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }


        // Bucket chosen from the pixel width alone, with each later threshold overriding the
        // earlier ones. For example, 540 px gives MDPI and 1080 px gives XHDPI, and any width
        // below 480 stays LDPI.
        densityBucket = "LDPI";

        if (screenWidth >= 320) densityBucket = "LDPI";
        if (screenWidth >= 480) densityBucket = "MDPI";
        if (screenWidth >= 600) densityBucket = "HDPI";
        if (screenWidth >= 720) densityBucket = "XHDPI";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        sponsorLayout = (LinearLayout) findViewById(R.id.sponsorLayout);
        brandNameView = (TextView) findViewById(R.id.tvSdrugName);
        genericNameView = (TextView) findViewById(R.id.tvSgenericName);
        companyNameView = (TextView) findViewById(R.id.tvScompanyName);
        dbHelper = new DatabaseAdapter(this);
        // Starts empty so the adapter set up later in onCreate has a list even before the
        // index-mode loader finishes.
        brands = new ArrayList<Drugs>();


        Intent intent = getIntent();
        searchType = intent.getStringExtra("searchtype");

        // The null check comes first because equalsIgnoreCase is called on searchType itself.
        if (searchType != null && searchType.equalsIgnoreCase("generic")) genericSearch = true;

        advanceSearch = intent.getStringExtra("AdvanceSearch");
        brandNameQuery = intent.getStringExtra("BrandName");
        genericNameQuery = intent.getStringExtra("GenericName");
        companyNameQuery = intent.getStringExtra("CompanyName");
        conditionQuery = intent.getStringExtra("Condition");

        String indexString = intent.getStringExtra("selectedindex");

        // Without the extra the index stays 0 ("A"). Text that is not a number makes parseInt
        // throw NumberFormatException, and a value outside 0..35 fails later when indexLetters is
        // read.
        if (indexString != null) selectedIndex = Integer.parseInt(indexString);

        // Filter text forwarded back under "cNameKey". When present, it is put back into the
        // company box once the views exist.
        searchName = intent.getStringExtra("cNameKey");
        searchKey = intent.getStringExtra("searchKey");

        genericId = intent.getStringExtra("generic_id");
        gName = intent.getStringExtra("generic_name");

        therapeuticId = intent.getStringExtra("therapitic_id");

        indicationId = intent.getStringExtra("indication_id");
        indicationName = intent.getStringExtra("indication_name");

        systemicId = intent.getStringExtra("systemic_id");
        systemicName = intent.getStringExtra("systemic_name");

        firstSystemicId = intent.getStringExtra("first_systemic_id");
        firstSystemicName = intent.getStringExtra("first_systemic_name");

        fromLastPage = intent.getBooleanExtra("last", false);

        // Generic mode loads synchronously on the main thread. Only index mode uses the background
        // loader.
        if (genericId != null) {
            getSupportActionBar().setTitle("Brands of " + gName);
            dbHelper.open();
            brands = dbHelper.getDrugsByGenricId(genericId);

            // Sponsor entries linked to this generic. When there are none, the sponsor banner
            // keeps its layout's default visibility.
            brandGroups = dbHelper.getSponsorDrugs(genericId);

            // show a randomly chosen sponsored brand of this generic
            if (brandGroups.size() > 0) {
                Random random = new Random();
                // nextInt(n) gives 0..n-1. With 3 sponsor rows the pick is 0, 1 or 2, each equally
                // likely on every onCreate.
                int i = random.nextInt(brandGroups.size());
                dbHelper.open();
                groupBrands = dbHelper.getDrugsByBrand(brandGroups.get(i).getBrand_id());
                dbHelper.close();

                sponsorLayout.setVisibility(View.VISIBLE);
                // The banner shows the first brand row returned for the chosen sponsor. The click
                // listener below forwards that same row.
                brandNameView.setText(groupBrands.get(0).getBrand_name());
                genericNameView.setText(groupBrands.get(0).getGeneric_name());
                companyNameView.setText(groupBrands.get(0).getCompany_name());

                sponsorLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Same extras as a list-row tap, but this path does not finish the
                        // activity, so this screen stays on the back stack.
                        Intent intent = new Intent(DrugByBrand.this, DrugDetails.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("value", "r-brand");
                        intent.putExtra("brand_id", groupBrands.get(0).getBrand_id());
                        intent.putExtra("generic_id", groupBrands.get(0).getGeneric_id());
                        intent.putExtra("company_id", groupBrands.get(0).getCompany_id());
                        intent.putExtra("brand_name", groupBrands.get(0).getBrand_name());
                        intent.putExtra("company_name", groupBrands.get(0).getCompany_name());
                        intent.putExtra("generic_name", groupBrands.get(0).getGeneric_name());
                        intent.putExtra("packsize", groupBrands.get(0).getPacksize());
                        intent.putExtra("price", groupBrands.get(0).getPrice());
                        intent.putExtra("form", groupBrands.get(0).getForm());
                        intent.putExtra("strength", groupBrands.get(0).getStrength());
                        intent.putExtra("indication_id", indicationId);
                        intent.putExtra("indication_name", indicationName);
                        intent.putExtra("therapitic_id", therapeuticId);
                        intent.putExtra("systemic_id", systemicId);
                        intent.putExtra("systemic_name", systemicName);
                        intent.putExtra("first_systemic_id", firstSystemicId);
                        intent.putExtra("first_systemic_name", firstSystemicName);
                        intent.putExtra("searchKey", searchKey);
                        intent.putExtra("searchtype", searchType);
                        intent.putExtra("selectedindex", "" + selectedIndex);

                        // The "pi" value is set for generic mode, and the advanced-search branch
                        // below overwrites it when both apply.
                        if (genericId != null) intent.putExtra("pi", "by_generic_id");

                        if (advanceSearch != null) {
                            intent.putExtra("AdvanceSearch", advanceSearch);
                            intent.putExtra("pi", "by_AdvanceSearch");
                            intent.putExtra("BrandName", brandNameQuery);
                            intent.putExtra("GenericName", genericNameQuery);
                            intent.putExtra("CompanyName", companyNameQuery);
                            intent.putExtra("Condition", conditionQuery);

                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.right_out);


                    }
                });

            }


            dbHelper.close();
        } else {

            // Index mode opens the database before the loader, because the loader thread queries
            // it and messageHandler closes it. The letter comes from selectedIndex, so with no
            // extra it loads "A".
            if (advanceSearch == null) {
                getSupportActionBar().setTitle("Drugs By Brand");

                dbHelper.open();

                progressDialog = ProgressDialog.show(DrugByBrand.this, "", "Loading Drugs.....Please Wait");
                new LoadBrandsTask(indexLetters[selectedIndex]).start();

            } else {
                getSupportActionBar().setTitle("Drugs By Brand ");

                dbHelper.open();
                // Advanced mode combines the four query strings in one synchronous lookup and
                // closes the database straight away.
                brands = dbHelper.getDrugsByBrand(brandNameQuery, genericNameQuery, companyNameQuery, conditionQuery);
                dbHelper.close();

            }
        }

        companyNameEdit = (FormEditText) findViewById(R.id.etCompanyName);


        indexList = (ListView) findViewById(R.id.indexlistView);
        brandList = (ListView) findViewById(R.id.detailslistView);


        // The index adapter receives the same array that selectedIndex addresses, so the
        // highlighted position and the loaded letter match.
        indexAdapter = new IndexAdapter(this, R.layout.indexlist_row_layout, R.id.textView1, indexLetters);
        indexList.setAdapter(indexAdapter);
        indexList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        indexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the database before loadBrands for the same open/close pairing as
                // onCreate. selectedIndex is updated so later detail and back intents carry the
                // new letter.
                String letter = indexLetters[position].toString();
                dbHelper.open();
                loadBrands(letter);

                indexAdapter.setSelectedPosition(position);
                selectedIndex = position;
            }
        });

        // Restores the highlight for the incoming index and scrolls it into view, 50 px from the
        // top of the list.
        indexAdapter.setSelectedPosition(selectedIndex);
        indexList.setSelectionFromTop(selectedIndex, 50);

        // Uses whatever brands holds at this point. In index mode messageHandler later replaces
        // this adapter with the loaded list.
        brandAdapter = new BrandAdapter(DrugByBrand.this, R.layout.row_brandname, R.id.tvName, brands);
        brandList.setAdapter(brandAdapter);

        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The intent carries the tapped brand's fields plus every search extra this screen
                // received. finish() then removes this screen, so returning to it means a fresh
                // start from those extras.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("value", "r-brand");
                intent.putExtra("brand_id", brands.get(position).getBrand_id());
                intent.putExtra("generic_id", brands.get(position).getGeneric_id());
                intent.putExtra("company_id", brands.get(position).getCompany_id());
                intent.putExtra("brand_name", brands.get(position).getBrand_name());
                intent.putExtra("company_name", brands.get(position).getCompany_name());
                intent.putExtra("generic_name", brands.get(position).getGeneric_name());
                intent.putExtra("packsize", brands.get(position).getPacksize());
                intent.putExtra("price", brands.get(position).getPrice());
                intent.putExtra("form", brands.get(position).getForm());
                intent.putExtra("strength", brands.get(position).getStrength());
                intent.putExtra("indication_id", indicationId);
                intent.putExtra("indication_name", indicationName);
                intent.putExtra("therapitic_id", therapeuticId);
                intent.putExtra("systemic_id", systemicId);
                intent.putExtra("systemic_name", systemicName);
                intent.putExtra("first_systemic_id", firstSystemicId);
                intent.putExtra("first_systemic_name", firstSystemicName);
                intent.putExtra("searchKey", searchKey);
                intent.putExtra("searchtype", searchType);
                intent.putExtra("selectedindex", "" + selectedIndex);

                // In advanced mode "pi" ends up as "by_AdvanceSearch", even when generic_id is
                // also set.
                if (genericId != null) intent.putExtra("pi", "by_generic_id");

                if (advanceSearch != null) {
                    intent.putExtra("AdvanceSearch", advanceSearch);
                    intent.putExtra("pi", "by_AdvanceSearch");
                    intent.putExtra("BrandName", brandNameQuery);
                    intent.putExtra("GenericName", genericNameQuery);
                    intent.putExtra("CompanyName", companyNameQuery);
                    intent.putExtra("Condition", conditionQuery);

                }

                startActivity(intent.setClass(DrugByBrand.this, DrugDetails.class));

                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                finish();
            }
        });
        // Put back when the company filter is cleared.
        final AdapterView.OnItemClickListener brandClick = brandList.getOnItemClickListener();


        /**Edit Text Listener**/
        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Every keystroke reruns the filter over the full brands list rather than the last
                // result, so deleting characters widens the results again.
                searchName = s.toString();

                if (!searchName.equalsIgnoreCase("")) {

                    filteredBrands = new ArrayList<Drugs>();

                    for (int i = 0; i < brands.size(); i++) {

                        Drugs bn = brands.get(i);

                        // A case-insensitive prefix test. The query "al" keeps company names
                        // starting with "AL", "Al" or "al", and drops any name shorter than the
                        // query, since the region would run past its end.
                        if (bn.getCompany_name().regionMatches(true, 0, searchName, 0, searchName.length())) {
                            filteredBrands.add(bn);
                        }
                    }

                    // A new listener is needed because list positions now refer to filteredBrands
                    // rather than brands.
                    brandAdapter = new BrandAdapter(DrugByBrand.this, R.layout.row_brandname, R.id.tvName, filteredBrands);
                    brandList.setAdapter(brandAdapter);
                    brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            intent.putExtra("value", "r-brand");
                            intent.putExtra("brand_id", filteredBrands.get(position).getBrand_id());
                            intent.putExtra("generic_id", filteredBrands.get(position).getGeneric_id());
                            intent.putExtra("company_id", filteredBrands.get(position).getCompany_id());
                            intent.putExtra("brand_name", filteredBrands.get(position).getBrand_name());
                            intent.putExtra("company_name", filteredBrands.get(position).getCompany_name());
                            intent.putExtra("generic_name", filteredBrands.get(position).getGeneric_name());
                            intent.putExtra("packsize", filteredBrands.get(position).getPacksize());
                            intent.putExtra("price", filteredBrands.get(position).getPrice());
                            intent.putExtra("form", filteredBrands.get(position).getForm());
                            intent.putExtra("strength", filteredBrands.get(position).getStrength());
                            intent.putExtra("mode_of_action", filteredBrands.get(position).getMode_of_action());
                            intent.putExtra("indication_name", indicationName);
                            intent.putExtra("therapitic_id", therapeuticId);
                            intent.putExtra("systemic_id", systemicId);
                            intent.putExtra("systemic_name", systemicName);
                            intent.putExtra("first_systemic_id", firstSystemicId);
                            intent.putExtra("first_systemic_name", firstSystemicName);
                            intent.putExtra("searchKey", searchKey);
                            intent.putExtra("searchtype", searchType);
                            // Forwards the filter text under the same key that onCreate reads into
                            // searchName and puts back into the box.
                            intent.putExtra("cNameKey", searchName);
                            intent.putExtra("selectedindex", "" + selectedIndex);
                            intent.putExtra("mode_of_action", modeOfAction);

                            SharedPreferences pref = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE);

                            Tracker t = ((MyApplication) getApplication()).getTracker(
                                    MyApplication.TrackerId.APP_TRACKER);

                            // Analytics event whose label is a comma-separated run of quoted
                            // values: the literal BCF, the filter text, the company, brand and
                            // generic names, then profile fields from shared preferences, each an
                            // empty string when missing.
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("BCF")
                                    .setAction(filteredBrands.get(position).getCompany_name())
                                    .setLabel("\"BCF\",\"" + searchName + "\",\"" + filteredBrands.get(position).getCompany_name() + "\",\"" + filteredBrands.get(position).getBrand_name() + "\",\"" + filteredBrands.get(position).getGeneric_name() + "\",\"" + pref.getString("name", "") + "\",\"" + pref.getString("occupation", "") + "\",\"" + pref.getString("speciality", "") + "\",\"" + pref.getString("phone", "") + "\",\"" + pref.getString("district_name", "") + "\",\"" + pref.getString("thana_name", "") + "\"")
                                    .build());

                            if (genericId != null) intent.putExtra("pi", "by_generic_id");

                            if (advanceSearch != null) {
                                intent.putExtra("AdvanceSearch", advanceSearch);
                                intent.putExtra("pi", "by_AdvanceSearch");
                                intent.putExtra("BrandName", brandNameQuery);
                                intent.putExtra("GenericName", genericNameQuery);
                                intent.putExtra("CompanyName", companyNameQuery);
                                intent.putExtra("Condition", conditionQuery);

                            }
                            startActivity(intent.setClass(DrugByBrand.this, DrugDetails.class));
                            overridePendingTransition(R.anim.right_in, R.anim.right_out);
                            finish();
                        }
                    });


                } else {
                    // An empty box restores the full list and the captured unfiltered click
                    // listener.
                    brandAdapter = new BrandAdapter(DrugByBrand.this, R.layout.row_brandname, R.id.tvName, brands);
                    brandList.setAdapter(brandAdapter);
                    brandList.setOnItemClickListener(brandClick);
                }

            }
        });


        // Setting the text fires onTextChanged, so a forwarded filter is applied to the list
        // loaded so far.
        if (searchName != null) companyNameEdit.setText(searchName);


        bannerView = (ImageView) findViewById(R.id.ivBanner);

        // The same preferences file holds the ad flag, the dialog counter and the profile fields
        // used in analytics labels.
        SharedPreferences sharedPref = getSharedPreferences(
                "DIMSNepal", Context.MODE_PRIVATE);


        if (sharedPref != null) {
            adsEnabled = sharedPref.getBoolean("isAddvirtise", false);
            adCounter = sharedPref.getInt("fulladdCounter", 0);
        }

        handler = new Handler();

        // The generic and advanced modes have closed the database by now.
        dbHelper.open();
        adBanners = dbHelper.getAdvirtises("1");

        // the share dialog is shown after a delay, at most twice
        if (adCounter < 2) {

            Log.i("FULL ADVIRTISES : ", "" + adBanners.toString());

            // A dialog with no title and a transparent window background, so only the layout's own
            // drawing shows.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.advirtise_dialog_layout);

            ImageView cancel = (ImageView) dialog.findViewById(R.id.ivClose);
            ImageView fullBanner = (ImageView) dialog.findViewById(R.id.ivFullBanner);

            Button b = (Button) dialog.findViewById(R.id.button);
            // Logs a share event built from profile fields, then offers a plain-text ACTION_SEND
            // through a chooser. The dialog stays open behind the chooser.
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharedPreferences pref = getSharedPreferences("DIMSNepal", Context.MODE_PRIVATE);

                    Tracker t = ((MyApplication) getApplication()).getTracker(
                            MyApplication.TrackerId.APP_TRACKER);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("ShareApp")
                            .setAction("ShareApp")
                            .setLabel("\"ShareApp\", \"" + pref.getString("name", "") + "\",\"" + pref.getString("occupation", "") + "\",\" " + pref
                                    .getString("speciality", "") + "\", \"" + pref.getString("phone", "") + "\",\"" + pref.getString("userid", "") + "\"")
                            .build());

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Get information about all Nepali drugs.");
                    i.putExtra(Intent.EXTRA_TEXT, "DIMS Nepal - A Smart Approach to get information about Nepali drugs.\n\nDownload DIMS Nepal from google play:\n\n https://play.google.com/store/apps/details?id=com.talrira.dimsnepal");
                    startActivity(Intent.createChooser(i, "Share DIMS Nepal"));

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shows the dialog, then increments and commits the counter. Because the counter is
            // only checked in onCreate, once it reaches 2 later instances of this screen skip
            // building the dialog.
            adRunnable = new Runnable() {

                @Override
                public void run() {

                    dialog.show();
                    adCounter = adCounter + 1;
                    SharedPreferences sharedPref = getSharedPreferences(
                            "DIMSNepal", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("fulladdCounter", adCounter);
                    editor.commit();


                }
            };


            // Fires after 6000 ms. If the user leaves first, onPause removes the callback, so the
            // dialog is neither shown nor counted.
            handler.postDelayed(adRunnable, 6000);


        }
    }


    /**
     * Handles only the back key, and returns true so the default back action does not also run.
     * The target is chosen by the first matching branch in this order: fromLastPage,
     * genericSearch, indicationId, therapeuticId, no advanceSearch, and otherwise the advanced
     * search screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent flipIntent;

            // MainActivity is started with CLEAR_TOP and this screen finishes on every such press.
            // The confirmation dialog is only built when exitPending was already set, and the flag
            // flips each time.
            if (fromLastPage) {

                if (exitPending) {
                    exitPending = false;
                    new AlertDialog.Builder(DrugByBrand.this)
                            .setTitle("You Want to Exit?")
                            .setMessage("Are you sure you want to EXIT ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    finish();


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else exitPending = true;


                flipIntent = new Intent(this, MainActivity.class);

                flipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else if (genericSearch) {
                // Sends the search type and key back with last=true.
                flipIntent = new Intent(this, DrugBySearch.class);
                flipIntent.putExtra("searchtype", searchType);
                flipIntent.putExtra("searchKey", searchKey);
                flipIntent.putExtra("last", true);

            } else if (indicationId != null) {
                //here is back to indication_id
                flipIntent = new Intent(this, DrugByGeneric.class);
                Log.i("test", "here by indication_id ok");
                flipIntent.putExtra("searchKey", searchKey);
                flipIntent.putExtra("searchtype", searchType);
                flipIntent.putExtra("indication_id", indicationId);
                flipIntent.putExtra("indication_name", indicationName);


            } else if (therapeuticId != null) {
                // Returns to the category view with the therapeutic and systemic ids and names
                // this screen received.
                flipIntent = new Intent(this, DrugByGeneric.class);
                flipIntent.putExtra("therapitic_id", therapeuticId);
                flipIntent.putExtra("systemic_id", systemicId);
                flipIntent.putExtra("systemic_name", systemicName);
                flipIntent.putExtra("first_systemic_id", firstSystemicId);
                flipIntent.putExtra("first_systemic_name", firstSystemicName);

            } else if (advanceSearch == null) {
                // Reached when no category extra is set and there was no advanced search. This
                // covers both generic mode and plain index mode, and only the generic name is
                // forwarded.
                flipIntent = new Intent(this, DrugByGeneric.class);
                flipIntent.putExtra("generic_name", gName);

                flipIntent.putExtra("last", true);

            } else {
                //here is back to advance search
                flipIntent = new Intent(this, DrugBySearchAdvance.class);
                // Returns to the advanced search screen with its four query strings so the form
                // can be refilled.
                flipIntent.putExtra("BrandName", brandNameQuery);
                flipIntent.putExtra("GenericName", genericNameQuery);
                flipIntent.putExtra("CompanyName", companyNameQuery);
                flipIntent.putExtra("Condition", conditionQuery);

            }


            // Common tail for every branch: start the target, play the leftward transition, and
            // remove this screen.
            startActivity(flipIntent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar home button always goes to MainActivity with CLEAR_TOP and returns false after
     * handling. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home: {

                Intent flipIntent = new Intent(this, MainActivity.class);
                flipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(flipIntent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                finish();
                break;
            }
            default:

                return super.onOptionsItemSelected(item);
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Stops a share dialog that is still pending from appearing after the screen is no longer
        // in the foreground.
        handler.removeCallbacks(adRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Draws one brand row per Drugs entry. It keeps its own reference to the list it was built
     * with, so the filtered and full lists each get their own adapter.
     */
    class BrandAdapter extends ArrayAdapter<Drugs> {
        Context context;
        ArrayList<Drugs> brands;

        public BrandAdapter(Context context, int resource, int textViewResourceId, ArrayList<Drugs> brands) {
            super(context, resource, textViewResourceId, brands);

            this.brands = brands;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is offered, so every field below must be set again
            // for each position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_brandname, parent, false);
            }


            TextView name = (TextView) convertView.findViewById(R.id.tvName);
            TextView strength = (TextView) convertView.findViewById(R.id.tvStrength);
            TextView form = (TextView) convertView.findViewById(R.id.tvForm);
            ImageView formImage = (ImageView) convertView.findViewById(R.id.ivForm);
            TextView generic = (TextView) convertView.findViewById(R.id.tvGeneric);
            TextView company = (TextView) convertView.findViewById(R.id.tvCompany);
            TextView price = (TextView) convertView.findViewById(R.id.tvPrice);
            TextView pregnancy = (TextView) convertView.findViewById(R.id.txPreg);


            Drugs brand = brands.get(position);

            // Cleared first so that a recycled row whose form matches none of the names below does
            // not keep the previous row's icon.
            formImage.setImageResource(android.R.color.transparent);

            // Case-insensitive exact matches. The liquid forms share the syrup icon, the eye and
            // ear drop forms share the eye icon, and any other form shows no icon.
            if (brand.getForm().equalsIgnoreCase("Tablet")) {
                formImage.setImageResource(R.drawable.tablet);

            } else if (brand.getForm().equalsIgnoreCase("Capsule")) {
                formImage.setImageResource(R.drawable.capsule);

            } else if (brand.getForm().equalsIgnoreCase("Ointment")) {
                formImage.setImageResource(R.drawable.ointment);

            } else if (brand.getForm().equalsIgnoreCase("Injection")) {
                formImage.setImageResource(R.drawable.injection);

            } else if (brand.getForm().equalsIgnoreCase("Powder For Suspension")) {
                formImage.setImageResource(R.drawable.syrup);

            } else if (brand.getForm().equalsIgnoreCase("Syrup")) {
                formImage.setImageResource(R.drawable.syrup);

            } else if (brand.getForm().equalsIgnoreCase("Suspension")) {
                formImage.setImageResource(R.drawable.syrup);

            } else if (brand.getForm().equalsIgnoreCase("Gel")) {
                formImage.setImageResource(R.drawable.gel);

            } else if (brand.getForm().equalsIgnoreCase("Paediatric Drop")) {
                formImage.setImageResource(R.drawable.drop);

            } else if (brand.getForm().equalsIgnoreCase("Cream")) {
                formImage.setImageResource(R.drawable.cream);

            } else if (brand.getForm().equalsIgnoreCase("Inhaler")) {
                formImage.setImageResource(R.drawable.inhaler);

            } else if (brand.getForm().equalsIgnoreCase("E/E Drops")) {
                formImage.setImageResource(R.drawable.eye);

            } else if (brand.getForm().equalsIgnoreCase("Ear Drops")) {
                formImage.setImageResource(R.drawable.eye);

            } else if (brand.getForm().equalsIgnoreCase("Eye Drops")) {
                formImage.setImageResource(R.drawable.eye);

            } else if (brand.getForm().equalsIgnoreCase("Eye/Ear Drops")) {
                formImage.setImageResource(R.drawable.eye);

            }


            name.setText(brand.getBrand_name());
            strength.setText(brand.getStrength());
            form.setText(brand.getForm());
            pregnancy.setText(brand.getPregnancy_name());
            generic.setText(brand.getGeneric_name());
            company.setText(brand.getCompany_name());

            // A missing pack size or price becomes a single space. The price line is hidden unless
            // both are present, so a pack size of "10" with price "25" shows "10 25 BDT".
            packSizeText = (brand.getPacksize() != null) ? brand.getPacksize() : " ";

            priceText = (brand.getPrice() != null) ? " " + brand.getPrice() + " BDT" : " ";

            if (packSizeText.equalsIgnoreCase(" ") || priceText.equalsIgnoreCase(" ")) {
                price.setVisibility(View.GONE);

            } else {
                price.setVisibility(View.VISIBLE);
                price.setText(packSizeText + priceText);
            }

            return convertView;
        }
    }

    /**
     * Draws the letter index and highlights at most one row, the selected position.
     */
    class IndexAdapter extends ArrayAdapter<String> {
        Context context;
        /**
         * -1 means no row is highlighted.
         */
        private int selectedPosition = -1;
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerId.APP_TRACKER);


        public IndexAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);

            this.context = context;
        }

        /**
         * notifyDataSetChanged makes the visible rows redraw with the new highlight.
         */
        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.indexlist_row_layout, parent, false);
            }

            TextView label = (TextView) convertView.findViewById(R.id.textView1);
            // Reads the letter from the outer indexLetters, the same array passed to the
            // constructor, so the label matches getItem(position).
            label.setText(indexLetters[position]);
            // Recycled rows always have their background set, so a highlight never carries over to
            // another letter.
            convertView.setBackgroundResource((selectedPosition != -1 && position == selectedPosition) ? R.drawable.index_list_selected : R.drawable.index_list_normal);


            return convertView;
        }
    }


}
