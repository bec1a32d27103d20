/*
 * Screen for writing a new note: when the done button is pressed with both heading and text
 * filled, it copies them into a NoteModel, saves it through PADatabaseAdapter, and reports the
 * outcome in an alert dialog.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartalin.marwan.global.PADatabaseAdapter;
import com.gartalin.marwan.models.NoteModel;

/**
 * The Class AddNote provides View for adding a new Note
 */
public class AddNote extends Activity {

	private PADatabaseAdapter mDbHelper;
	private ImageView doneBtn;
	private EditText title, noteText;
	private NoteModel note;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.addnote);
		// One NoteModel serves every tap; addNote gives it a fresh id each time, so pressing done
		// twice inserts two rows.
		note = new NoteModel ();
		mDbHelper = new PADatabaseAdapter(this);
		
		 title = (EditText) findViewById(R.id.subject);
		 noteText = (EditText) findViewById(R.id.message);
		 doneBtn = (ImageView) findViewById(R.id.doneBtn);
		 doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty heading or empty text stops the save and only shows an error.
				if(noteText.getText().toString().equals("") || title.getText().toString().equals(""))
				{
					displayAlert("Please fill the details first", "Error");
				}
				else{
					note.noteData = noteText.getText().toString();
					note.notesHeading = title.getText().toString();
					
					// open() must come before addNote, which uses the handle it sets; close()
					// follows at once.
					mDbHelper.open();
					boolean check = mDbHelper.addNote(note);
					mDbHelper.close();
					if(check)
						displayAlert("Note has been added", "Success");
					else
						 displayAlert("Note has been not been added", "Error");
				}
			
			}
		});
	}
	
	/**
	 * Display alert.
	 *
	 * @param error - alert message to be displayed
	 * @param title - heading of the error message
	 */
	public void displayAlert(String error, String title)
	{
		// The dialog can be cancelled, and its Ok button just dismisses it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(error)
		.setTitle(title)
		.setCancelable(true)
		.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			
					}

		}).show();
	}
	

}
