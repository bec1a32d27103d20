/*
 * Lets the user look up a grant application's status by tracking number. Tapping the submit area
 * checks the field, shows a blocking progress dialog and starts a background task that posts the
 * number to the status page. The task returns the raw HTML, or an empty string on any failure.
 * Back on the UI thread, the dialog is dismissed and the HTML is turned into plain text to choose
 * which message to show. The raw HTML is then scanned cell by cell to fill seven detail labels,
 * while a separate info button offers font settings, a store listing and a support email.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;

public class Tracking extends Activity {

	/**
	 * Marker strings matched against the page: the plain-text ones decide which message appears,
	 * and the two tag strings bound the table cells cut out of the raw HTML.
	 */
	private static String statusHeader = "Application status of tracking number(s) are listed below:";
	private static String processingMessage = "Tracking number(s) entered currently being processed, please check back later.";
	private static String invalidMessage = "The tracking number(s) entered below are not valid. Please correct and re-submit your request.";
	private static String statusDateMarker = "Status Date";
	private static String grantsNumberMarker = " later. Grants.gov #";
	private static String cellStartTag = "<td class=\"body-s\">";
	private static String cellEndTag = "</td>";

	private RelativeLayout submit;
	private EditText trackingNumber;
	private TextView status;
	private ScrollView detailView;
	/**
	 * Seven labels filled in order with the first seven matching cells of the response.
	 */
	private TextView trackingFirst1;
	private TextView trackingFirst2;
	private TextView trackingFirst3;
	private TextView trackingFirst4;
	private TextView trackingFirst5;
	private TextView trackingFirst6;
	private TextView trackingFirst7;
	private Button infoBtn;

	/**
	 * Progress dialog created by the submit handler and dismissed in onPostExecute; each
	 * submission replaces it.
	 */
	private AlertDialog mDialog;
	// The system property grants.host, when set, replaces the scheme and host.
	private String urlString = System.getProperty("grants.host", "https://apply07.grants.gov") + "/apply/checkSingleApplStatus.faces?tracking_num=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking);
		trackingNumber = (EditText) findViewById(R.id.trackingCodeText);
		submit = (RelativeLayout) findViewById(R.id.submitTracking);
		status = (TextView) findViewById(R.id.status);
		submit.setClickable(true);
		detailView = (ScrollView)findViewById(R.id.detailView);
		trackingFirst1 = (TextView) findViewById(R.id.trackingFirst1);
		trackingFirst2 = (TextView) findViewById(R.id.trackingFirst2);
		trackingFirst3 = (TextView) findViewById(R.id.trackingFirst3);
		trackingFirst4 = (TextView) findViewById(R.id.trackingFirst4);
		trackingFirst5 = (TextView) findViewById(R.id.trackingFirst5);
		trackingFirst6 = (TextView) findViewById(R.id.trackingFirst6);
		trackingFirst7 = (TextView) findViewById(R.id.trackingFirst7);
		
		infoBtn = (Button) findViewById(R.id.infoBtn);
		infoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The position in this array is the item index tested below, so reordering it
				// changes which action runs.
				final CharSequence[] items = { "Font", "Rate Us", "Email" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Tracking.this);
				builder.setTitle("Choose Action");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								dialog.dismiss();
								if (item == 0) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(),
											FontActivity.class);
									startActivity(intent);
								} else if (item == 1) {
									// Opens this app's own store listing, built from the running
									// package name; with no store app the start throws and a toast
									// is shown instead.
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW)
											.setData(Uri.parse("market://details?id="
													+ v.getContext()
															.getPackageName()));
									try {
										startActivity(goToMarket);
									} catch (android.content.ActivityNotFoundException ex) {
										Toast.makeText(Tracking.this,
												"There is no app store installed.",
												Toast.LENGTH_SHORT).show();
									}
								} else if (item == 2) {
									Intent intent = new Intent(
											android.content.Intent.ACTION_SEND);

									// The message/rfc822 type asks the chooser for apps that
									// handle email messages.
									intent.setType("message/rfc822");

									intent.putExtra(
											android.content.Intent.EXTRA_EMAIL,
											new String[] { "support@app.example" }
											);

									intent.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											"iGrants for Android");

									try {
										startActivity(Intent.createChooser(
												intent, "Send mail..."));

									} catch (android.content.ActivityNotFoundException ex) {
										Toast.makeText(
												Tracking.this,
												"There are no email clients installed.",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check for field validations
				if (trackingNumber.getText().toString().equals(""))
					displayAlert("Please Enter your Tracking Number", "Error");
				else {
					// Only a non-empty field reaches here, though a lone space still passes. The
					// dialog cannot be cancelled, so the screen stays blocked until onPostExecute
					// dismisses it.
					mDialog = new ProgressDialog(Tracking.this);
					mDialog.setMessage("Please wait...");
					mDialog.setCancelable(false);
					mDialog.show();
					new TrackingNumber().execute();
				}
			}
		});
	}

	/**
	 * Shows a one-button dialog; the message comes first and the title second in the arguments.
	 */
	public void displayAlert(String error, String title) {
		new AlertDialog.Builder(this).setMessage(error)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Fetches the status page off the UI thread; the execute arguments are not read, and the
	 * tracking number is taken from the text field.
	 */
	class TrackingNumber extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// The number is URL-encoded as UTF-8 and appended as the query value, so input
				// such as "AB 12" is sent as "AB+12".
				String url = urlString
						+ URLEncoder.encode(trackingNumber.getText().toString(), "UTF-8");
				HttpPost httppost = new HttpPost(url);
				// Execute HTTP Post Request
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				// The timeouts are set before the request so that they apply to it: 15 s each to
				// get a pooled connection, to connect and to wait for data.
				httpclient.getParams().setParameter(
						"http.connection-manager.timeout", 15000L);
				httpclient.getParams().setParameter("http.connection.timeout", 15000);
				httpclient.getParams().setParameter("http.socket.timeout", 15000);
				// BasicResponseHandler returns the body as a string, and for a status of 300 or
				// more it throws HttpResponseException, a ClientProtocolException caught below.
				String response = httpclient.execute(httppost, responseHandler);
				Log.e("abc", response);
				return response;
			} catch (ClientProtocolException e) {
				Log.e("x", e.getMessage());
			} catch (IOException e) {
				Log.e("aasx", e.getMessage());

			} finally {
				// Shutting down the connection manager in finally releases the client's
				// connections whether the request succeeded or failed.
				httpclient.getConnectionManager().shutdown();
			}
			// Reached only after a caught exception; the empty string is the failure signal
			// onPostExecute checks.
			return "";
		}

		/**
		 * Runs on the UI thread, so the view updates below are allowed here.
		 */
		protected void onPostExecute(String response) {
			mDialog.dismiss();
			if (response.equals(""))
				displayAlert("An Error has occurred while establishing connection", "Error");
			else {
				String responseConverted = html2text(response);
				Log.e("tag", responseConverted);
				// Details are hidden and the status label shown before the branches, so each
				// lookup starts from the same state.
				detailView.setVisibility(View.INVISIBLE);
				status.setVisibility(View.VISIBLE);
				// The processing notice stands unless a branch below finds rows or an invalid number,
				// so no text of an earlier lookup stays.
				status.setText(processingMessage);
				// Detail rows are shown when both markers are on the page and the text between
				// them is not exactly one space.
				String rows = substringBetween(responseConverted, statusDateMarker,
						processingMessage);
				if (rows != null && !rows.equals(" ")) {
					status.setText(statusHeader);
					detailView.setVisibility(View.VISIBLE);
					// Cells are cut from the raw HTML, since the tag markers exist only there.
					// Each step takes the first remaining cell's text, rebuilds that cell's markup
					// and keeps only what follows it. For a page holding cells A then B, the first
					// label gets A and the next pass sees only the rest, giving B.
					String cellText = substringBetween(response,
							cellStartTag, cellEndTag);
					trackingFirst1.setText(cellText);
					String cellHtml = cellStartTag + cellText + cellEndTag;
					String result = substringDelete(response, cellHtml);

					Log.e("tag", cellHtml);
					cellText = substringBetween(result,
							cellStartTag, cellEndTag);
					trackingFirst2.setText(cellText);
					 cellHtml = cellStartTag + cellText + cellEndTag;
					 result = substringDelete(result, cellHtml);

					Log.e("tag", cellHtml);
					cellText = substringBetween(result,
							cellStartTag, cellEndTag);
					trackingFirst3.setText(cellText);
					 cellHtml = cellStartTag + cellText + cellEndTag;
					 result = substringDelete(result, cellHtml);

					Log.e("tag", cellHtml);
					cellText = substringBetween(result,
							cellStartTag, cellEndTag);
					trackingFirst4.setText(cellText);
					 cellHtml = cellStartTag + cellText + cellEndTag;
					 result = substringDelete(result, cellHtml);

					Log.e("tag", cellHtml);
					cellText = substringBetween(result,
							cellStartTag, cellEndTag);
					trackingFirst5.setText(cellText);
					 cellHtml = cellStartTag + cellText + cellEndTag;
					 result = substringDelete(result, cellHtml);

					Log.e("tag", cellHtml);
					cellText = substringBetween(result,
							cellStartTag, cellEndTag);
					trackingFirst6.setText(cellText);
					 cellHtml = cellStartTag + cellText + cellEndTag;
					 result = substringDelete(result, cellHtml);

					Log.e("tag", cellHtml);
					cellText = substringBetween(result,
							cellStartTag, cellEndTag);
					// The seventh cell is the last one read, so the remainder is not trimmed
					// further.
					trackingFirst7.setText(cellText);
					
				} else if (" ".equals(substringBetween(responseConverted,
						grantsNumberMarker, invalidMessage))) {

					status.setText(invalidMessage);
				}
			}
		}

	}

	/**
	 * Jsoup keeps only the page's visible text and collapses runs of whitespace, which is why the
	 * single-space checks above can match.
	 */
	public static String html2text(String html) {
		return Jsoup.parse(html).text();
	}

	// Text between the first occurrence of open and the next close after it, or null.
	public static String substringBetween(String str, String open, String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		int start = str.indexOf(open);
		if (start != -1) {
			// Searching for close from just past open lets open and close be the same string
			// without matching itself; for "a[b]c" with "[" and "]" the result is "b".
			int end = str.indexOf(close, start + open.length());
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}

	// Text following the first occurrence of open, or null if it is absent.
	public static String substringDelete(String str, String open) {
		if (str == null || open == null ) {
			return null;
		}
		int start = str.indexOf(open);
		if (start != -1) {
			int end = str.indexOf(open);
			// The result starts right after the matched text; for "xxABcd" with "AB" it is "cd".
			end = end + open.length();
			if (end != -1) {
				return str.substring(end, str.length());
			}
		}
		return null;
	}
	
	 /**
	  * True for null or a zero-length string; text made only of whitespace counts as non-empty.
	  */
	 public static boolean isEmpty(String string) {
	        return string == null || string.length() == 0;
	    }
}
