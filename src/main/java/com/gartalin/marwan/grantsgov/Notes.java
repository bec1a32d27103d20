/*
 * Lists the saved notes and lets the user open, add or delete one. onCreate reads every note from
 * PADatabaseAdapter once, between open and close, and hands the list to an inner ArrayAdapter that
 * builds a row per note with its heading, creation date and alarm text. A row tap either opens
 * EditNote with that note, or asks for confirmation and then deletes the note, cancels its pending
 * alarm broadcast and restarts this screen so the list is read again. The info button shows the
 * same font, rating and email dialog as the other screens.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartalin.marwan.global.PADatabaseAdapter;
import com.gartalin.marwan.models.NoteModel;

import java.util.ArrayList;

public class Notes extends Activity 
{
	private Vibrator vibe;
	private RelativeLayout addNote;
	/**
	 * The adapter is opened only around each database call and closed right after, so no
	 * connection stays open between taps.
	 */
	private PADatabaseAdapter mDbHelper;
	private ListView listView;
	private Button infoBtn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.notes);
        
        addNote	= (RelativeLayout) findViewById(R.id.addNote);
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);        
        mDbHelper = new PADatabaseAdapter(this); 
        listView = (ListView) findViewById(R.id.listViewNotes);
        infoBtn = (Button) findViewById(R.id.infoBtn);
        
        mDbHelper.open();
		// The list is read only here and nothing else refreshes it, which is why a successful
		// delete restarts this activity to show the change.
		ArrayList<NoteModel> notesArray = mDbHelper.getAllNotes();
		mDbHelper.close();
		
		infoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) 
			{
				
				// The label order sets the item index: 0 is font, 1 is rate, 2 is email.
				final CharSequence[] items = {"Font", "Rate Us", "Email"};

				AlertDialog.Builder builder = new AlertDialog.Builder(Notes.this);
				builder.setTitle("Choose Action");

				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	dialog.dismiss();
				    	if (item == 0)
						{
				    		Intent intent = new Intent();
					        intent.setClass(getApplicationContext(), FontActivity.class);
					        startActivity(intent);
						}
				    	else if (item == 1)
				    	{
				    		Intent intent = new Intent(Intent.ACTION_VIEW);
							// The store page comes from this app's package name. If no app handles
							// the market scheme, a toast appears instead.
							intent.setData(Uri.parse("market://details?id=" + v.getContext().getPackageName()));
							try
							{
								startActivity(intent);
							}
							catch (ActivityNotFoundException ex)
							{
								Toast.makeText(Notes.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
							}
				    	}
				    	else if (item == 2)
				    	{
				    		Intent i = new Intent(Intent.ACTION_SEND);
				        	i.setType("message/rfc822");
				        	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@grants-app.example"});
				            i.putExtra(Intent.EXTRA_SUBJECT, "iGrants for Android");
				            
				            try 
				            {
				                startActivity(Intent.createChooser(i, "Send mail..."));
				            } 
				            catch (ActivityNotFoundException ex) 
				            {
				            	Toast.makeText(Notes.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				            }
				    		
				    	}
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// The adapter gets this activity as its context, and its delete path later finishes that
		// same activity.
		listView.setAdapter(new CustomArrayAdapterForNotes(this,
				notesArray));

		addNote.setOnClickListener(new View.OnClickListener(){
        	 
            public void onClick(final View arg0) {
            	// The list finishes before AddNote starts, so it leaves the back stack and Back
            	// from AddNote does not return to it as it stood.
            	Notes.this.finish();
            	Intent myIntent = new Intent(Notes.this, AddNote.class);
                startActivity(myIntent);
             
            }
             
        });
        
    }
	
	/**
	 * Shows a plain message whose single Ok button only dismisses it. The adapter reaches it
	 * through Notes.this to report a failed delete.
	 */
	public void displayAlert(String error, String title)
	  { new AlertDialog.Builder( this ).setMessage( error ).setTitle( title ).setCancelable( true )
	         .setNegativeButton( "Ok", new DialogInterface.OnClickListener() 
	         { public void onClick( DialogInterface dialog, int whichButton )
	         { dialog.dismiss();} } ).show(); }
	
	/**
	 * Binds each NoteModel in noteArray to a note_listview row and owns the delete confirmation,
	 * which acts on the field note set by the row's delete tap.
	 */
	public class CustomArrayAdapterForNotes extends ArrayAdapter<NoteModel> 
	{
	
		private final Activity context;
	
		/**
		 * This is the same list passed to the superclass, read by position in getView and in the
		 * row listeners.
		 */
		public final ArrayList<NoteModel> noteArray;
		
		/**
		 * Holds the note of the row last tapped for delete; the confirm dialog deletes it when
		 * Delete is pressed. Binding a row does not change it.
		 */
		private NoteModel note;
	
		public CustomArrayAdapterForNotes(Activity context, final ArrayList<NoteModel> noteArray) 
		{
			super(context, R.layout.note_listview, noteArray);
			this.context = context;
			this.noteArray = noteArray;
		}
	
		/**
		 * Inflates a fresh row on every call, ignoring the view passed in, and attaches listeners
		 * that capture this position. Each tap therefore acts on noteArray.get(position) as it
		 * stands at tap time.
		 */
		public View getView(final int position, View view, ViewGroup parent) 
		{
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.note_listview, null);
			ViewHolder viewHolder = new ViewHolder();
	
			// This local shadows the field note, so the text set below comes from this row's note.
			NoteModel note = noteArray.get(position);
	
			viewHolder.title = (TextView) view.findViewById(R.id.comments);
			viewHolder.creationDate = (TextView) view.findViewById(R.id.creationDate);
			viewHolder.alarmDate = (TextView) view.findViewById(R.id.alarm);
			
			viewHolder.showNote = (ImageView) view.findViewById(R.id.showNoteDetails);
			viewHolder.showNote.setClickable(true);
			
			viewHolder.deleteNote = (ImageView) view.findViewById(R.id.deleteNote);
			viewHolder.deleteNote.setClickable(true);
			
			
			viewHolder.showNote.setOnClickListener(new View.OnClickListener(){
			   	 
	            public void onClick(final View v) {
	            	// EditNote receives a one-element ArrayList under the key note, holding only
	            	// this row's note.
	            	ArrayList<NoteModel> noteParceableArray = new ArrayList<NoteModel>();
	            	noteParceableArray.add(noteArray.get(position));
	            	// A 30 ms vibration gives feedback for the tap.
	            	vibe.vibrate(30);
	            	// The list finishes before EditNote starts, so it leaves the back stack.
	            	Notes.this.finish();
	            	Intent myIntent = new Intent(v.getContext(), EditNote.class);
	            	myIntent.putExtra("note", noteParceableArray);
	            	startActivity(myIntent);	
	            }
	     
			 });
			
			viewHolder.deleteNote.setOnClickListener(new View.OnClickListener(){
			   	 
	            public void onClick(final View v) 
	            {
	            	vibe.vibrate(30);
	            	// the delete dialog acts on the note of this row
	            	CustomArrayAdapterForNotes.this.note = noteArray.get(position);
	            	// Inside the adapter, this name resolves to the adapter's own confirm dialog,
	            	// not the Notes method with the same signature.
	            	displayAlert("Are you sure you want to delete the note?", "Alert!");
	            }
	     
			 });
	
			viewHolder.title.setText(note.notesHeading.toString());
			viewHolder.creationDate.setText("Created On: " + note.noteDateCreation.toString());
			
			// Any value other than exactly NO counts as an active alarm and shows alarmDate. For
			// example, YES gives "Alarm On: " followed by that date.
			if (note.isAlarmActive.equals("NO"))
				viewHolder.alarmDate.setText("No Alarm set");
			else
				viewHolder.alarmDate.setText("Alarm On: " + note.alarmDate.toString());
			
			view.setTag(viewHolder);
	
			return view;
		}
		
		/**
		 * Confirms deleting the note held in the field. Delete removes it from the database and,
		 * on success, cancels its alarm and reloads the list. Cancel only closes the dialog.
		 */
		public void displayAlert(String error, String title) 
		{ new AlertDialog.Builder( context ).setMessage( error ).setTitle( title ).setCancelable( true )
		         .setPositiveButton( "Delete", new DialogInterface.OnClickListener() 
		         { public void onClick( DialogInterface dialog, int whichButton )
		         {
		        	 
		        	 mDbHelper.open();
		        	 // deleteNote reports whether the row was removed. Only on success is the
		        	 // alarm touched, so a failed delete leaves both the note and its alarm in
		        	 // place.
		        	 boolean check = mDbHelper.deleteNote(note.id);
		        	 mDbHelper.close();
		        	 dialog.dismiss();
		        	 if (check)
		        	 {
		        		 AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		        		 Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
		        		 // AlarmManager.cancel matches only a PendingIntent with the same request
		        		 // code and an equal intent, so the note id, the receiver class and the
		        		 // flags here stay equal to those of EditNote.setAlarm.
		        		 PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), note.id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		        		 // Cancelling in AlarmManager drops the scheduled broadcast. Cancelling
		        		 // the PendingIntent itself then voids that token for any other holder.
		        		 alarmManager.cancel(sender);
		        		 sender.cancel();
		        		 
		        		 // context is this Notes activity, so the list closes and a new Notes
		        		 // starts, whose onCreate reads the notes again without the deleted one.
		        		 context.finish();
		        		 
		        		 Intent myIntent = new Intent(Notes.this, Notes.class);
		        		 startActivity(myIntent); 
		        	 }
	         		 else
	         		 {
	         			// Notes.this is needed because the adapter's own displayAlert would shadow
	         			// the outer one and show the delete dialog again.
	         			Notes.this.displayAlert("An Error has occurred", "Error!");
	         		 }
		         }
		         }).setNegativeButton( "Cancel", new DialogInterface.OnClickListener() 
		         { public void onClick( DialogInterface dialog, int whichButton )
		         { dialog.dismiss();} } ).show(); }
	
		/**
		 * Holds the row's view references. A new holder is made on each getView call.
		 */
		class ViewHolder {
			protected TextView title;
			protected TextView creationDate;
			protected TextView alarmDate;
			protected ImageView showNote;
			protected ImageView deleteNote;
		}
		
	}
}
