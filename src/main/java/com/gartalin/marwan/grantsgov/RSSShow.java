/*
 * Shows a blocking progress dialog, parses the feed off the main thread with an android.sax parser
 * from the factory, then fills the list with the item titles. LoadFeed's doInBackground does the
 * parse. onPostExecute runs back on the main thread: it dismisses the dialog and then shows a
 * connection alert on failure, or stores the messages and installs the adapter. messages is set
 * only there, so list positions line up one to one with it.
 */
package com.gartalin.marwan.grantsgov;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalin.marwan.global.FeedParser;
import com.gartalin.marwan.global.FeedParserFactory;
import com.gartalin.marwan.global.Message;
import com.gartalin.marwan.global.ParserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the titles of the feed that RSS chose; tapping a title opens its link.
 */
public class RSSShow extends ListActivity {

	/**
	 * Kept in the same order as the adapter's titles, so a row position indexes the message whose
	 * link is opened.
	 */
	private List<Message> messages;
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Please wait...");
		// Not cancelable, so the screen stays blocked until onPostExecute dismisses it; the tests
		// wait for exactly this dialog to close.
		mDialog.setCancelable(false);
		mDialog.show();
		new LoadFeed().execute(FeedParserFactory.getParser(ParserType.ANDROID_SAX, this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(messages.get(position).getLink()));
		startActivity(intent);
	}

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

	class LoadFeed extends AsyncTask<FeedParser, Void, List<Message>> {
		protected List<Message> doInBackground(FeedParser... parsers) {
			try {
				return parsers[0].parse();
			} catch (RuntimeException e) {
				// Only unchecked exceptions are caught, which covers the parser's wrapped fetch
				// and parse errors.
				Log.e("RSSShow", e.toString());
			}
			// null is the failure signal that onPostExecute checks for.
			return null;
		}

		protected void onPostExecute(List<Message> result) {
			mDialog.dismiss();
			if (result == null) {
				displayAlert("An Error has occurred while establishing connection", "Error");
				return;
			}
			messages = result;
			List<String> titles = new ArrayList<String>();
			for (Message message : messages)
				titles.add(message.getTitle());
			// The size that FontActivity stores, when one is stored, is used for every row.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RSSShow.this);
			setListAdapter(new ArrayAdapter<String>(RSSShow.this, R.layout.row, titles) {
				public View getView(int position, View convertView, ViewGroup parent) {
					// The superclass inflates or recycles the row and sets its title; without a
					// text view id, ArrayAdapter needs the row layout's root to be a TextView,
					// which this cast also relies on.
					TextView row = (TextView) super.getView(position, convertView, parent);
					// contains is checked first so rows keep the layout's size when nothing is
					// stored, which means the 0 default is never applied; setTextSize takes scaled
					// pixels, so a stored 30 shows as 30 sp.
					if (prefs.contains("myIntValue"))
						row.setTextSize(prefs.getInt("myIntValue", 0));
					return row;
				}
			});
		}
	}
}
