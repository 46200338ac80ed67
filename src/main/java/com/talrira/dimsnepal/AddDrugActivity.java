/*
 * Lets a user submit a new drug to a remote service from a five-field form. A tap on the add
 * button first checks connectivity, then requires a brand or generic name, packs the trimmed
 * fields into an AddDrug and starts an AddDrugTask thread. That thread sends the fields as a
 * URL-encoded query, reads the JSON reply and posts message 1 or 0 to its Handler. The Handler
 * runs on the main thread and shows the outcome dialog, clearing the form on success. The userId
 * field is shared between the click handler and the thread.
 */
package com.talrira.dimsnepal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.andreabaccega.widget.FormEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrira.dimsnepal.db.AddDrug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDrugActivity extends AppCompatActivity {
	/**
	 * Bound in onCreate. The click handler reads and trims them, and the success branch of the
	 * handler clears them.
	 */
	private FormEditText  brandField,genericField,companyField, strengthField,formField;
	String accountName ;

	private Button addButton ;
	private String brandText,genericText, companyText,strengthText,formText;
	Boolean busy = false ;
	int counter = 0;

	/**
	 * True only when an active network exists and reports both available and connected. With no
	 * active network, getActiveNetworkInfo gives null and the result is false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_drug);

		// One screen-view hit is sent each time onCreate runs.
		Tracker tracker=((MyApplication)getApplication()).getTracker(MyApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName("AddDrudScreen");
		tracker.send(new HitBuilders.AppViewBuilder().build());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// These calls rely on setSupportActionBar having installed the toolbar just above. The up
		// arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Add Drug");
		brandField= (FormEditText) findViewById(R.id.etBrand);
		genericField= (FormEditText) findViewById(R.id.etGeneric);
		companyField=(FormEditText)findViewById(R.id.etCompany);
		strengthField= (FormEditText) findViewById(R.id.etStrength);
		formField= (FormEditText) findViewById(R.id.etForm);
		addButton=(Button)findViewById(R.id.btnAdd);

		/*====== Reads the name of the last Google account stored on the device ====*/
		try {
			// The loop overwrites accountName on each pass, so an empty array leaves it null. Any
			// exception from the account lookup is only logged, and onCreate carries on.
			Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			for (Account account : accounts) {
				accountName = account.name;

			}
		} catch (Exception e) {
			Log.i("Exception", "Exception:" + e);
		}
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog;
				// Connectivity is checked again on every tap, because the check at the end of
				// onCreate covers only the moment the screen opened.
				if (!isOnline()) {
					alertDialog = new AlertDialog.Builder(
							AddDrugActivity.this);
					// Setting Dialog Title
					alertDialog.setTitle("No Internet Connection");
					// Setting Dialog Message
					alertDialog.setMessage("Please Connect to INTERNET ");
					alertDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();

								}
							});
					// The Settings button only opens the system wireless settings screen; nothing
					// here re-checks connectivity afterwards.
					alertDialog.setPositiveButton("Settings",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
								}
							});
					alertDialog.show();
				} else {

					// Either the brand name or the generic name has to be filled in
					if(!brandField.getText().toString().trim().isEmpty() || !genericField.getText().toString().trim().isEmpty())
					{
						// Blank optional fields are sent as empty strings after trimming; for
						// example, a brand of "  Para  " becomes "Para".
						brandText = brandField.getText().toString().trim();
						genericText = genericField.getText().toString().trim();
						companyText = companyField.getText().toString().trim();
						strengthText = strengthField.getText().toString().trim();
						formText = formField.getText().toString().trim();

						// userId here is whatever the field holds at tap time. run() refreshes the
						// field from preferences and builds the query from the field, not from
						// this object.
						AddDrug newDrug = new AddDrug(brandText,strengthText, formText, genericText, companyText, userId);
						AddDrugTask addDrugTask = new AddDrugTask(newDrug);
						// Each tap that passes both checks starts a separate thread, so two quick
						// taps send two requests and can show two dialogs.
						addDrugTask.start();
					}else {
						alertDialog = new AlertDialog.Builder(AddDrugActivity.this);
						alertDialog.setMessage("You must fill  brand name or generic name");
						alertDialog.setNegativeButton("Please fill up", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						alertDialog.show();
					}
				}
			}
		});

		// Warns once at startup. The click handler repeats the same dialog on each offline tap.
		if (!isOnline()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddDrugActivity.this);
			alertDialog.setTitle("No Internet Connection");
			alertDialog.setMessage("Please Connect to INTERNET .");
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();

						}
					});
			alertDialog.setPositiveButton("Settings",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(intent);
						}
					});
			alertDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
		// stacked above an existing MainActivity in the task.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar up arrow follows the same route to MainActivity as the back key.
		if (id == android.R.id.home) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Set on the worker thread in run() from the "userid" preference. When that key is missing, it
	 * keeps its previous value, which starts as null.
	 */
	private String userId;

	/**
	 * Performs the network request off the main thread. The AddDrug it receives is fixed at
	 * construction and only read in run().
	 */
	public class AddDrugTask extends Thread {
		private AddDrug drug;

		public AddDrugTask(AddDrug drug) {
			this.drug = drug;
		}

		/**
		 * Created while the task is constructed on the main thread inside the click handler, so
		 * the no-argument Handler binds to the main looper and handleMessage may touch views. what
		 * 1 means success. Any other value, including every failure path in run(), shows the same
		 * text as the empty-field check.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A screen already left shows no dialog.
				if (isFinishing() || isDestroyed()) return;
				if (msg.what == 1) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddDrugActivity.this);
					alertDialog.setMessage("Drug added successfully.Thanks for your contribution.");
					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alertDialog.show();
					// Fields are cleared only on success, so a failed submission keeps the typed
					// values for another try.
					brandField.setText("");
					genericField.setText("");
					companyField.setText("");
					strengthField.setText("");
					formField.setText("");
				}else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddDrugActivity.this);
					alertDialog.setMessage("You must fill  brand name or generic name");
					alertDialog.setNegativeButton("Please fill up", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();

				}
			};
		};


		@Override
		public void run() {
			try {
				SharedPreferences mPrefs = getSharedPreferences("DIMSNepal", MODE_PRIVATE);
				// Falls back to the current field value when the key is absent. String.valueOf
				// below then sends the text "null" if both are missing.
				userId = mPrefs.getString("userid", userId);
				// Each value is URL-encoded as UTF-8. A brand of "Para 500" is sent as
				// brandName=Para+500, and an ampersand inside a name cannot split the query.
				String postReq = "http://drugs.example/dims/addDrug/index.php?brandName="
						+ URLEncoder.encode(drug.getBrandName(), "UTF-8") + "&strength=" + URLEncoder.encode(drug.getStrength(), "UTF-8")
						+ "&form="+ URLEncoder.encode(drug.getForm(), "UTF-8") + "&genericName="+ URLEncoder.encode(drug.getGenericName(), "UTF-8")
						+ "&companyName=" + URLEncoder.encode(drug.getCompanyName(), "UTF-8")+"&userid="+URLEncoder.encode(String.valueOf(userId), "UTF-8");
				URL object = new URL(postReq);
				HttpURLConnection con = (HttpURLConnection) object
						.openConnection();
				// getResponseCode performs the request, a GET since no method is set. Any status
				// other than 200 is reported as failure.
				int conCode = con.getResponseCode();
				if (conCode == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(con.getInputStream()));
					String line = null;
					// Every line of the body is parsed as its own JSON object and posts its own
					// message, so an empty body posts nothing and a two-line reply shows two
					// dialogs. A line that is not JSON, or that lacks an integer "success", throws
					// JSONException and posts 0.
					while ((line = br.readLine()) != null) {
						JSONObject json = new JSONObject(line);
						int result = json.getInt("success");
						if (result == 1  ) {
							Log.i("REQUEST URL:", "postReq" + result);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}

					}
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (MalformedURLException e) {
				// Each caught failure posts 0 before logging, so the user still sees a dialog.
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(0);

				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}

		}

	}
}
