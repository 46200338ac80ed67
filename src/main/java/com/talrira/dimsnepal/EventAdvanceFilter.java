/*
 * Lets the user build an event search from three checklist fields and an optional date range, then
 * opens the results screen with those choices as intent extras. The discipline, event type and
 * country fields take no typing. A tap loads that field's choices from the local database into the
 * shared options list, rebuilds the working selection lists from the field's current text, and
 * shows a checklist dialog whose Ok writes the comma-joined names back to the field. For
 * disciplines and event types, an id list is kept index for index with the names and joined into
 * disciplineIds or eventTypeIds, so each field's text and its id string must stay in step. Both
 * date fields share one date picker, and pickingStart decides which field a picked date lands in.
 */
package com.talrira.dimsnepal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.andreabaccega.widget.FormEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrira.dimsnepal.db.DatabaseAdapter;
import com.talrira.dimsnepal.db.IdName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventAdvanceFilter extends AppCompatActivity {

    /**
     * Opened just before each list query and closed right after it, so no connection stays open
     * while a checklist dialog is on screen.
     */
    private DatabaseAdapter database;
    /**
     * All five fields are made non-focusable in onCreate. Their text is set only by the checklist
     * Ok handlers and the date listener, and the search button reads it back as plain strings.
     */
    private FormEditText disciplineInput, eventTypeInput, countryInput, startDateInput, endDateInput;
    /**
     * Filled from the device clock by loadCurrentDate; the month here is Calendar's 0-based value,
     * unlike selectedMonth, which counts from 1.
     */
    private int currentYear, currentMonth, currentDay, currentHour, currentMinute;
    private Boolean unusedFlagOne = false;
    private Boolean unusedFlagTwo = false;
    /**
     * Rows from whichever list was loaded last. Dialog position i is row i of this list, so the
     * tick listeners read the name and id of the tapped item from it by position.
     */
    ArrayList<IdName> options;
    /**
     * selectedNames holds the names checked in the open dialog. selectedDisciplineIds and
     * selectedEventTypeIds hold the matching ids at the same index, so each add or remove on the
     * names is done at the same position on the ids. selectedTexts and selectedIdTexts hold the
     * split field and id strings used to seed them.
     */
    List<String> selectedNames, selectedTexts, selectedIdTexts, selectedDisciplineIds, selectedEventTypeIds;
    /**
     * Last date chosen in the picker, written by dateSetListener with the month counted from 1;
     * onCreateDialog passes them as the picker's starting date.
     */
    public int selectedYear, selectedMonth, selectedDay;
    /**
     * These are comma-joined ids in the same order as the names shown in the matching field, for
     * example "3,7" beside "A,B". They are null until an Ok with at least one item checked, and
     * again after an Ok with none.
     */
    String disciplineIds, eventTypeIds;
    /**
     * Set to this activity in onCreate so the anonymous listeners can build dialogs and toasts
     * without reaching for the outer instance each time.
     */
    Context context;
    private Button searchButton;
    /**
     * pickingStart routes the next picked date to the From or To field, and startDateSet and
     * endDateSet record which of them has a value. dateSelected turns true on the first pick and
     * nothing here clears it, so from then on the search button demands both dates.
     */
    private boolean pickingStart = false, startDateSet = false, endDateSet = false, dateSelected = false;


    /**
     * DatePicker reports monthOfYear from 0, so 1 is added for display. Month and day are zero
     * padded (day 5 of the first month is year + "-01-05"), as the stored dates it is compared with.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            selectedYear = year;
            selectedMonth = monthOfYear + 1;
            selectedDay = dayOfMonth;
            String selectedDate = String.format(Locale.US, "%04d-%02d-%02d", selectedYear, selectedMonth, selectedDay);
            dateSelected = true;
            // One listener serves both date fields, so the flag set by the tapped field's click
            // handler just before the picker opened decides which field gets the text.
            if (pickingStart) {
                startDateSet = true;
                startDateInput.setText(selectedDate);
            } else {
                endDateSet = true;
                endDateInput.setText(selectedDate);
            }
        }
    };

    /**
     * All five values come from one Calendar read, so they describe the same instant;
     * Calendar.MONTH is 0-based, so the first month of the year gives 0.
     */
    public void loadCurrentDate() {
        final Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);

        currentHour = c.get(Calendar.HOUR_OF_DAY);
        currentMinute = c.get(Calendar.MINUTE);
    }

    /**
     * Only wires views and listeners; no list is read from the database here, each list is queried
     * when its field is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_advance_filter);

        // Reports a screen view to Google Analytics under the name FilterEventScreen each time the
        // activity is created.
        Tracker mTracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);
        mTracker.setScreenName("FilterEventScreen");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Event");
        this.database = new DatabaseAdapter(this);

        this.disciplineInput = (FormEditText) findViewById(R.id.etDiscipline);
        this.eventTypeInput = (FormEditText) findViewById(R.id.etEventType);
        this.countryInput = (FormEditText) findViewById(R.id.etCountry);
        this.startDateInput = (FormEditText) findViewById(R.id.etStart);
        this.endDateInput = (FormEditText) findViewById(R.id.etEnd);

        searchButton = (Button) findViewById(R.id.btnAdvanceSearch);

        // Without focus, a tap fires the click listener instead of placing a cursor, so the field
        // can only be filled through the checklist.
        this.disciplineInput.setFocusable(false);
        this.disciplineInput.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                // The list is read on every tap, with the database open only for the query;
                // options keeps the returned rows for building and handling the dialog.
                EventAdvanceFilter.this.database.open();
                EventAdvanceFilter.this.options = EventAdvanceFilter.this.database.getDisciplines();
                Log.i("Disciplines : ", "" + EventAdvanceFilter.this.options);
                EventAdvanceFilter.this.database.close();

                // The working lists are recreated on every tap, so entries left by an earlier
                // dialog, including one for another field, are dropped before seeding.
                EventAdvanceFilter.this.selectedTexts = new ArrayList<String>();
                EventAdvanceFilter.this.selectedNames = new ArrayList<String>();
                EventAdvanceFilter.this.selectedIdTexts = new ArrayList<String>();
                EventAdvanceFilter.this.selectedDisciplineIds = new ArrayList<String>();
                // An empty field means nothing is checked yet and disciplineIds is not read, which
                // matters because it is null in that case.
                String fieldText = EventAdvanceFilter.this.disciplineInput.getText().toString();
                if (!fieldText.equalsIgnoreCase("")) {
                    // The regex also swallows spaces around commas, so "A , B" splits into A and
                    // B. Arrays.asList gives a fixed-size list, which is why the names and ids are
                    // copied into the ArrayLists that the tick listener later adds to and removes
                    // from.
                    EventAdvanceFilter.this.selectedTexts = Arrays.asList(fieldText.split("\\s*,\\s*"));
                    EventAdvanceFilter.this.selectedIdTexts = Arrays.asList(EventAdvanceFilter.this.disciplineIds.split("\\s*,\\s*"));
                    // Names and ids are paired by index k: field "X,Y" with id string "4,9" gives
                    // names [X, Y] and ids [4, 9].
                    for (int k = 0; k < EventAdvanceFilter.this.selectedTexts.size(); k++) {
                        EventAdvanceFilter.this.selectedNames.add(EventAdvanceFilter.this.selectedTexts.get(k).toString());
                        EventAdvanceFilter.this.selectedDisciplineIds.add(EventAdvanceFilter.this.selectedIdTexts.get(k).toString());
                    }
                    Log.i("selectedDlist : ", "" + EventAdvanceFilter.this.selectedNames.toString());
                }

                // A row starts checked when any seeded name equals its name ignoring case. With
                // names [A, B] and options A, C, B, the flags come out true, false, true.
                CharSequence[] dItems = new CharSequence[EventAdvanceFilter.this.options.size()];
                boolean[] dBooleans = new boolean[EventAdvanceFilter.this.options.size()];
                for (int i = 0; i < EventAdvanceFilter.this.options.size(); i++) {
                    dItems[i] = EventAdvanceFilter.this.options.get(i).getName();
                    dBooleans[i] = false;
                    if(EventAdvanceFilter.this.selectedNames.size() > 0 ){
                        for (int j = 0; j < EventAdvanceFilter.this.selectedNames.size(); j++) {
                            if (EventAdvanceFilter.this.selectedNames.get(j).toString().equalsIgnoreCase(EventAdvanceFilter.this.options.get(i).getName())) {
                                dBooleans[i] = true;
                                Log.i("dBooleans " + i + ": ", "" + dBooleans[i]);
                            }
                        }
                    }
                    Log.i("dBooleans " + i + ": ", "" + dBooleans[i]);
                }

                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(EventAdvanceFilter.this.context)
                        .setMultiChoiceItems(dItems, dBooleans, new DialogInterface.OnMultiChoiceClickListener() {
                            // Runs on each tick or untick while the dialog is open. A tick appends
                            // the row's name and id at the end of their lists, so both grow
                            // together and keep matching indexes.
                            public void onClick(DialogInterface dialogInterface, int item, boolean state) {
                                if (state) {
                                    String currlistItem = EventAdvanceFilter.this.options.get(item).getName().toString();
                                        EventAdvanceFilter.this.selectedNames.add(currlistItem);
                                        EventAdvanceFilter.this.selectedDisciplineIds.add(EventAdvanceFilter.this.options.get(item).getId().toString());
                                } else {
                                    // An untick removes entries whose name matches the row
                                    // ignoring case, taking the id at the same index so the two
                                    // lists stay paired.
                                    for (int i = 0; i < EventAdvanceFilter.this.selectedNames.size(); i++) {
                                        if(EventAdvanceFilter.this.selectedNames.get(i).toString().equalsIgnoreCase(EventAdvanceFilter.this.options.get(item).getName())){
                                            EventAdvanceFilter.this.selectedNames.remove(i);
                                            EventAdvanceFilter.this.selectedDisciplineIds.remove(i);
                                        }
                                    }
                                }
                            }
                        });

                // Joins with "," and no spaces; the split regex accepts this when the dialog
                // reopens. Example: names [A, B] and ids [3, 7] give "A,B" and "3,7". With nothing
                // checked the field and the id string are cleared.
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (EventAdvanceFilter.this.selectedNames.size() > 0) {
                            String list = "";
                           EventAdvanceFilter.this.disciplineIds = "";
                            for (int m = 0; m < EventAdvanceFilter.this.selectedNames.size(); m++) {
                                // The first element is assigned rather than appended, so neither
                                // string starts with a comma.
                                if(m != 0) {
                                    list += "," + EventAdvanceFilter.this.selectedNames.get(m).toString();
                                    EventAdvanceFilter.this.disciplineIds += "," + EventAdvanceFilter.this.selectedDisciplineIds.get(m).toString();
                                }
                                else{
                                    list = EventAdvanceFilter.this.selectedNames.get(m).toString();
                                    EventAdvanceFilter.this.disciplineIds = "" + EventAdvanceFilter.this.selectedDisciplineIds.get(m).toString();
                                }
                            }
                            EventAdvanceFilter.this.disciplineInput.setText(list);
                        } else {
                            EventAdvanceFilter.this.disciplineInput.setText("");
                            EventAdvanceFilter.this.disciplineIds = null;
                        }
                    }
                });
                // Cancel drops the working names but leaves the field text and disciplineIds as
                // they were. The next tap rebuilds the lists from those, so ticks made before
                // Cancel are lost.
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventAdvanceFilter.this.selectedNames = new ArrayList<String>();
                        dialogInterface.dismiss();
                    }
                });

                // show returns at once; the field and disciplineIds change only later, inside the
                // Ok handler.
                dialog.show();
            }
        });


        //eventTypeInput
        this.eventTypeInput.setFocusable(false);
        // Same flow as the discipline field, with the event type list, selectedEventTypeIds and
        // eventTypeIds in place of the discipline ones.
        this.eventTypeInput.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                EventAdvanceFilter.this.database.open();
                EventAdvanceFilter.this.options = EventAdvanceFilter.this.database.getEventType();
                Log.i("EVENT TYPES : ", "" + EventAdvanceFilter.this.options);
                EventAdvanceFilter.this.database.close();

                EventAdvanceFilter.this.selectedTexts = new ArrayList<String>();
                EventAdvanceFilter.this.selectedNames = new ArrayList<String>();
                EventAdvanceFilter.this.selectedIdTexts = new ArrayList<String>();
                EventAdvanceFilter.this.selectedEventTypeIds = new ArrayList<String>();
                String fieldText = EventAdvanceFilter.this.eventTypeInput.getText().toString();
                if (!fieldText.equalsIgnoreCase("")) {
                    EventAdvanceFilter.this.selectedTexts = Arrays.asList(fieldText.split("\\s*,\\s*"));
                    // eventTypeIds is read only when the field has text, and the field gets text
                    // only from an Ok that also sets eventTypeIds.
                    EventAdvanceFilter.this.selectedIdTexts = Arrays.asList(EventAdvanceFilter.this.eventTypeIds.split("\\s*,\\s*"));
                    for (int k = 0; k < EventAdvanceFilter.this.selectedTexts.size(); k++) {
                        EventAdvanceFilter.this.selectedNames.add(EventAdvanceFilter.this.selectedTexts.get(k).toString());
                        EventAdvanceFilter.this.selectedEventTypeIds.add(EventAdvanceFilter.this.selectedIdTexts.get(k).toString());
                    }
                    Log.i("selectedDlist : ", "" + EventAdvanceFilter.this.selectedNames.toString());
                }

                CharSequence[] dItems = new CharSequence[EventAdvanceFilter.this.options.size()];
                boolean[] dBooleans = new boolean[EventAdvanceFilter.this.options.size()];
                for (int i = 0; i < EventAdvanceFilter.this.options.size(); i++) {
                    dItems[i] = EventAdvanceFilter.this.options.get(i).getName();
                    dBooleans[i] = false;
                    if(EventAdvanceFilter.this.selectedNames.size() > 0 ){
                        for (int j = 0; j < EventAdvanceFilter.this.selectedNames.size(); j++) {
                            if (EventAdvanceFilter.this.selectedNames.get(j).toString().equalsIgnoreCase(EventAdvanceFilter.this.options.get(i).getName())) {
                                dBooleans[i] = true;
                                Log.i("dBooleans " + i + ": ", "" + dBooleans[i]);
                            }
                        }
                    }
                    Log.i("dBooleans " + i + ": ", "" + dBooleans[i]);
                }

                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(EventAdvanceFilter.this.context)
                        .setMultiChoiceItems(dItems, dBooleans, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialogInterface, int item, boolean state) {
                              if (state) {
                                    String currlistItem = EventAdvanceFilter.this.options.get(item).getName().toString();
                                    EventAdvanceFilter.this.selectedNames.add(currlistItem);
                                   EventAdvanceFilter.this.selectedEventTypeIds.add(EventAdvanceFilter.this.options.get(item).getId().toString());
                                } else {
                                    for (int i = 0; i < EventAdvanceFilter.this.selectedNames.size(); i++) {
                                        if(EventAdvanceFilter.this.selectedNames.get(i).toString().equalsIgnoreCase(EventAdvanceFilter.this.options.get(item).getName())){
                                            EventAdvanceFilter.this.selectedNames.remove(i);
                                            EventAdvanceFilter.this.selectedEventTypeIds.remove(i);
                                        }
                                    }
                                }
                            }
                        });

                // Joins names into the field and ids into eventTypeIds in the same order, for
                // example [P, Q] with [5, 8] gives "P,Q" and "5,8". With nothing checked the field
                // is emptied and eventTypeIds becomes null.
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (EventAdvanceFilter.this.selectedNames.size() > 0) {
                            String list = "";
                            EventAdvanceFilter.this.eventTypeIds = "";
                            for (int m = 0; m < EventAdvanceFilter.this.selectedNames.size(); m++) {
                                if(m != 0) {
                                    list += "," + EventAdvanceFilter.this.selectedNames.get(m).toString();
                                    EventAdvanceFilter.this.eventTypeIds += "," + EventAdvanceFilter.this.selectedEventTypeIds.get(m).toString();
                                }
                                else{
                                    list = EventAdvanceFilter.this.selectedNames.get(m).toString();
                                    EventAdvanceFilter.this.eventTypeIds = "" + EventAdvanceFilter.this.selectedEventTypeIds.get(m).toString();
                                }
                            }
                            EventAdvanceFilter.this.eventTypeInput.setText(list);
                        } else {
                            EventAdvanceFilter.this.eventTypeInput.setText("");
                            EventAdvanceFilter.this.eventTypeIds = null;
                        }
                    }
                });
                // Same as the discipline Cancel: the field and eventTypeIds keep their values, and
                // the next tap reseeds from them.
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventAdvanceFilter.this.selectedNames = new ArrayList<String>();
                        dialogInterface.dismiss();
                    }
                });

                dialog.show();
            }
        });


        //countryInput
        this.countryInput.setFocusable(false);
        // Country follows the same checklist flow but keeps names only. No id list is built, so
        // the field text itself is what the search sends.
        this.countryInput.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

                EventAdvanceFilter.this.database.open();
                EventAdvanceFilter.this.options = EventAdvanceFilter.this.database.getEventLocation();
                Log.i("EVENT Locations : ", "" + EventAdvanceFilter.this.options);
                EventAdvanceFilter.this.database.close();

                EventAdvanceFilter.this.selectedTexts = new ArrayList<String>();
                EventAdvanceFilter.this.selectedNames = new ArrayList<String>();
                String fieldText = EventAdvanceFilter.this.countryInput.getText().toString();
                if (!fieldText.equalsIgnoreCase("")) {
                    // Only the names are split; there is no id string to pair with them for this
                    // field.
                    EventAdvanceFilter.this.selectedTexts = Arrays.asList(fieldText.split("\\s*,\\s*"));
                    for (int k = 0; k < EventAdvanceFilter.this.selectedTexts.size(); k++) {
                        EventAdvanceFilter.this.selectedNames.add(EventAdvanceFilter.this.selectedTexts.get(k).toString());
                    }
                    Log.i("selectedDlist : ", "" + EventAdvanceFilter.this.selectedNames.toString());
                }

                CharSequence[] dItems = new CharSequence[EventAdvanceFilter.this.options.size()];
                boolean[] dBooleans = new boolean[EventAdvanceFilter.this.options.size()];
                for (int i = 0; i < EventAdvanceFilter.this.options.size(); i++) {
                    dItems[i] = EventAdvanceFilter.this.options.get(i).getName();
                    dBooleans[i] = false;
                    if(EventAdvanceFilter.this.selectedNames.size() > 0 ){
                        for (int j = 0; j < EventAdvanceFilter.this.selectedNames.size(); j++) {
                            if (EventAdvanceFilter.this.selectedNames.get(j).toString().equalsIgnoreCase(EventAdvanceFilter.this.options.get(i).getName())) {
                                dBooleans[i] = true;
                                Log.i("dBooleans " + i + ": ", "" + dBooleans[i]);
                            }
                        }
                    }
                    Log.i("dBooleans " + i + ": ", "" + dBooleans[i]);
                }

                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(EventAdvanceFilter.this.context)
                        .setMultiChoiceItems(dItems, dBooleans, new DialogInterface.OnMultiChoiceClickListener() {
                            // Tick and untick change only the names list, since no country ids are
                            // tracked.
                            public void onClick(DialogInterface dialogInterface, int item, boolean state) {

                                if (state) {
                                    String currlistItem = EventAdvanceFilter.this.options.get(item).getName().toString();
                                    EventAdvanceFilter.this.selectedNames.add(currlistItem);
                                } else {
                                    for (int i = 0; i < EventAdvanceFilter.this.selectedNames.size(); i++) {
                                        if(EventAdvanceFilter.this.selectedNames.get(i).toString().equalsIgnoreCase(EventAdvanceFilter.this.options.get(item).getName())){
                                            EventAdvanceFilter.this.selectedNames.remove(i);
                                        }
                                    }
                                }
                            }
                        });

                // Joins names with "," so that a later tap splits them back into the same entries,
                // for example [P, Q] gives "P,Q". With nothing checked the field is emptied.
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (EventAdvanceFilter.this.selectedNames.size() > 0) {
                            String list = "";
                            for (int m = 0; m < EventAdvanceFilter.this.selectedNames.size(); m++) {
                                if(m != 0) {
                                    list += "," + EventAdvanceFilter.this.selectedNames.get(m).toString();
                                }
                                else{
                                    list = EventAdvanceFilter.this.selectedNames.get(m).toString();
                                }
                            }
                            EventAdvanceFilter.this.countryInput.setText(list);
                        } else {
                            EventAdvanceFilter.this.countryInput.setText("");
                        }
                    }
                });
                // Cancel discards the working names; the field text is unchanged and seeds the
                // next opening.
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventAdvanceFilter.this.selectedNames = new ArrayList<String>();
                        dialogInterface.dismiss();
                    }
                });

                dialog.show();
            }
        });

        //startDateInput and endDateInput share the date picker dialog

        this.startDateInput.setFocusable(false);
        this.endDateInput.setFocusable(false);

        // Both date fields show managed dialog 1. The flag is set before showDialog, so
        // dateSetListener knows which field to fill when a date is picked.
        this.startDateInput.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                pickingStart = true;
                EventAdvanceFilter.this.showDialog(1);
            }
        });

        this.endDateInput.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                pickingStart = false;
                EventAdvanceFilter.this.showDialog(1);
            }
        });

        // Validates the date pair, then sends every field as an extra to the results screen.
        this.searchButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // once any date is picked, both dates are required
                if(dateSelected) {
                    // From is checked before To, so when both are missing, only the From message
                    // shows and the search stops there.
                    if (startDateSet == false) {
                        Toast.makeText(EventAdvanceFilter.this.context, "Please add From date", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (endDateSet == false) {
                        Toast.makeText(EventAdvanceFilter.this.context, "Please add To date", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Field texts are sent as strings, and sdate and edate are empty when no date was
                // picked. dIDs and tIDs are null while no discipline or event type Ok has set
                // them.
                Intent i = new Intent();
                // If the results activity already sits in the task, FLAG_ACTIVITY_CLEAR_TOP closes
                // the activities above it so that instance comes to the top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                i.putExtra("discipline",EventAdvanceFilter.this.disciplineInput.getText().toString());
                i.putExtra("dIDs",EventAdvanceFilter.this.disciplineIds);
                i.putExtra("eventtype",EventAdvanceFilter.this.eventTypeInput.getText().toString());
                i.putExtra("tIDs",EventAdvanceFilter.this.eventTypeIds);
                i.putExtra("country",EventAdvanceFilter.this.countryInput.getText().toString());
                i.putExtra("sdate",EventAdvanceFilter.this.startDateInput.getText().toString());
                i.putExtra("edate",EventAdvanceFilter.this.endDateInput.getText().toString());
                // A fixed marker extra sent alongside the filter values.
                i.putExtra("AdvanceSearch", "AdvanceSearch");
                startActivity(i.setClass(EventAdvanceFilter.this, EventAdvanceListActivity.class));
                EventAdvanceFilter.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
    }

    /**
     * Activity.showDialog calls this only the first time an id is shown and reuses the returned
     * dialog afterwards, so the starting date and minimum are fixed at that first creation. Any id
     * other than 1 gets null.
     */
    protected Dialog onCreateDialog(int id) {
        loadCurrentDate();
        switch (id) {
            case 1:
                final Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                // The starting date is taken from the selected fields written by dateSetListener,
                // not from the current fields that loadCurrentDate has just filled.
                final DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);

                // The minimum is this moment, so no day before today can be picked for either
                // field.
                dialog.getDatePicker().setMinDate(now.getTimeInMillis());
                return dialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the event list with the extra last set to true, plays the slide animation and
        // closes this screen; other keys skip this block.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent(this, EventListActivity.class);
            i.putExtra("last", true);
            startActivity(i);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            finish();
        }
        // The default key handling still runs for every key, Back included.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow goes to the main screen with FLAG_ACTIVITY_CLEAR_TOP, which
            // closes the activities above an existing main screen instance, then this screen is
            // finished.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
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
