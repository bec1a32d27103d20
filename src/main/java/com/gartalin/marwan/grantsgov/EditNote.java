/*
 * Screen for editing a note passed in through the intent, and for scheduling its alarm. onCreate
 * fills the fields from the note and sets mYear, mMonth, mDay, mHourOfDay and mMinute to the
 * stored alarm or to now. The date and time pickers overwrite those fields, and the save button
 * reads them to build the alarm date, update the row, and, when isAlarmActive is "YES", call
 * setAlarm. The same five fields seed the pickers in onCreateDialog and the calendar in setAlarm,
 * so they are the state tying these steps together.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.gartalin.marwan.global.PADatabaseAdapter;
import com.gartalin.marwan.models.NoteModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The Class EditNote provides editing the existing note 
 */
public class EditNote extends Activity {

	/** The note headings. */
	private EditText noteHeadings;
	
	/** The note data. */
	private EditText noteData;
	
	/** The note date. */
	private EditText noteDate;
	
	/** The note time. */
	private EditText noteTime;
	
	/** The submit. */
	private RelativeLayout submit;
	
	/** The alarm type. */
	private Spinner alarmType;
	
	/** The note. */
	private NoteModel note = new NoteModel();
	
	/** The m db helper. */
	private PADatabaseAdapter mDbHelper;
	
	/** The is24 hour view. */
	private boolean is24HourView = false;
	 
	/** The minute. */
	private int mMinute;
	
	/** The hour of day. */
	private int mHourOfDay;
	
	/** The year. */
	private int mYear;
	
	/** The month. */
	private int mMonth;
	
	/** The day. */
	private int mDay;
	  
    // the callback received when the user "sets" the time in the dialog
    /** The m time set listener. */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            // Keeps the picked time for saving and shows it without zero padding, e.g. hour 9 and
            // minute 5 show as 9:5.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHourOfDay = hourOfDay;
                mMinute = minute;

                noteTime.setText(new StringBuilder().append(mHourOfDay).append(":")
                        .append(mMinute) );
            }
        };
  // the callback received when the user "sets" the date in the dialog
          private DatePickerDialog.OnDateSetListener mDateSetListener =
              new DatePickerDialog.OnDateSetListener() {

                  // Picking a date switches the alarm on by setting isAlarmActive to "YES"; the
                  // zero-based month is shown plus one, in month-day-year order, e.g. monthOfYear
                  // 0 and day 3 start the text with 1-3-.
                  public void onDateSet(DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {
                      mYear = year;
                      mMonth = monthOfYear;
                      mDay = dayOfMonth;
                      note.isAlarmActive = "YES";
                      noteDate.setText(new StringBuilder()
                      .append(mMonth +1 ).append("-")
                       .append(mDay).append("-")
                       .append(mYear).append(" "));
                  }

              };
  
	/** The date dialog id. */
	private static final int DATE_DIALOG_ID = 10;
	
	/** The time dialog id. */
	private static final int TIME_DIALOG_ID = 20;
	  
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and starts Notes, then still passes the key on to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			Intent myIntent = new Intent(this, Notes.class);
			startActivity(myIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_note);

		mDbHelper = new PADatabaseAdapter(this);
		Intent myIntent = getIntent();
		// The extra must be a non-empty list of notes; only its first note is edited, and the list
		// is then emptied.
		ArrayList<NoteModel> noteArrayList = (ArrayList<NoteModel>) myIntent.getSerializableExtra("note");
		note = noteArrayList.get(0);
		noteArrayList.clear();
		 noteHeadings = (EditText) findViewById(R.id.editNoteHeading);
		  noteData = (EditText) findViewById(R.id.editData);
		  noteDate  = (EditText) findViewById(R.id.editDate);
		  noteTime = (EditText) findViewById(R.id.editTime);
		   submit = (RelativeLayout) findViewById(R.id.saveNote);
		   submit.setClickable(true);
		   alarmType  =(Spinner) findViewById(R.id.editNoteAlarmType);
		  
			noteHeadings.setText(note.notesHeading);
			noteData.setText(note.noteData);
			// The date and time fields take no typing, so they change only through the pickers
			// opened by their click listeners below.
			noteDate.setClickable(true);
			noteDate.setFocusable(false);
			 noteDate.setKeyListener(null);
			 noteTime.setClickable(false);
			 noteTime.setFocusable(false);
			 noteTime.setKeyListener(null);
			 
			
			// The fields default to the current date and time; a note with an alarm takes its stored
			// moment below, so saving without using the pickers keeps that alarm.
			final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        mMinute =c.get(Calendar.MINUTE);
	        mHourOfDay = c.get(Calendar.HOUR_OF_DAY);
			
			
			  // The spinner lists the alarmTypeArray resource; its selection is set for notes
			  // without an alarm but is not read when saving.
			  ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		                this, R.array.alarmTypeArray, android.R.layout.simple_spinner_item);
		        adapter.setDropDownViewResource(
		                android.R.layout.simple_spinner_dropdown_item);
		        alarmType .setAdapter(adapter);
			
			
			// Any flag other than "NO" is treated as a set alarm, so alarmDate must then parse.
			if(note.isAlarmActive.equals("NO"))
			{
				   noteDate.setText("Click to set Alarm");
					noteTime.setText("Click to set Time");
					alarmType.setSelection(1);
			}
		else{
			
			   // The stored alarm uses the same pattern the save button writes, so a saved note
			   // reopens with its alarm time.
			   SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");     
	    	  Date date = null;
			try {
				date = dt.parse(note.alarmDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Date's deprecated getters give years since 1900 and a zero-based month, hence the
			// 1900 added to the year; the month stays zero-based to match Calendar and the
			// pickers.
			mYear = date.getYear() + 1900;
			mMonth = date.getMonth();
			mDay = date.getDate();
			mHourOfDay = date.getHours();
			mMinute = date.getMinutes();
	      
			// This text is day-month-year, unlike the month-day-year text the date picker writes.
			String st = new StringBuilder().append(date.getDate()).append("-")
                 .append(date.getMonth() +1 ).append("-")
                 .append(date.getYear() +1900).append( "").toString();
			noteDate.setText(st);
				noteTime.setText( new StringBuilder().append(date.getHours()).append(":")
                     .append( date.getMinutes()) );
		}
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(noteHeadings.getText().toString().equals("") || noteData.getText().toString().equals(""))
					{
						displayAlert("Please fill the details first", "Error");
					}
					else{
						 // The Date constructor takes years since 1900 and a zero-based month, so
						 // mYear is reduced by 1900 here. alarmDate is rewritten on every save,
						 // even when no alarm is active.
						 Date date = new Date(mYear-1900, mMonth, mDay, mHourOfDay, mMinute);
					        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								 note.alarmDate = dt.format(date);
					       
							 note.noteData = noteData.getText().toString();
							 note.notesHeading = noteHeadings.getText().toString();
					        
					        
					
							 // The adapter is opened for just this update and closed again.
							 mDbHelper.open();
							 boolean check = mDbHelper.updateNote(note);
							 mDbHelper.close(); 
				        
				        
												
					    if(check)
						{
							displayAlert("Note has been updated", "Success");
							// Only an active alarm is scheduled, and only after a successful
							// update.
							if(note.isAlarmActive.equals("YES"))
							setAlarm();
						}
						else
						{
							displayAlert("Note has been not been updated", "Error");
						}
					}
				}
			});
			
			noteDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// showDialog keeps the dialog once created, so its starting date comes from
					// the fields at the first click.
					showDialog(DATE_DIALOG_ID);
					
				}
			});

			noteTime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog(TIME_DIALOG_ID);
				}
			});
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        // Builds each picker from the current shared fields; an unknown id gives null.
	        switch (id) {
	        case DATE_DIALOG_ID:
	            return new DatePickerDialog(this,
	                        mDateSetListener,
	                        mYear, mMonth, mDay);
	        case TIME_DIALOG_ID:
	            return new TimePickerDialog(this,
	                    mTimeSetListener, mHourOfDay, mMinute, is24HourView);
	        }
	        return null;
	    }
	 
	 /**
 	 * Display alert.
 	 *
 	 * @param error - error message to be displayed
 	 * @param title - heading in which error message is to be displayed
 	 */
	public void displayAlert(String error, String title)
		{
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
	 
	 /**
 	 * Sets the alarm using Alarm Manager
 	 */
 	public void setAlarm()
	 {
			
			    // Starts from now and replaces year, month, day, hour and minute, so seconds and
			    // milliseconds keep their current values.
			    Calendar cal = Calendar.getInstance();
			    
			   	cal.set(Calendar.MONTH, mMonth);
			    cal.set(Calendar.YEAR, mYear);
				cal.set(Calendar.DAY_OF_MONTH, mDay);
				cal.set(Calendar.HOUR_OF_DAY, mHourOfDay);
				cal.set(Calendar.MINUTE, mMinute);
				
			    Intent alarmintent = new Intent(getApplicationContext(),AlarmReceiver.class);		
			    alarmintent.putExtra("note", note.notesHeading);
			    alarmintent.putExtra("id",note.id);
			    // Using note.id as the request code gives each note its own PendingIntent;
			    // FLAG_UPDATE_CURRENT swaps in the new extras when the same note is saved again.
			    PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),note.id ,alarmintent,PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);

			    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			    
			    // RTC_WAKEUP fires at that wall-clock time even if the device is asleep; setting
			    // the same PendingIntent again replaces its earlier alarm.
			    am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),sender);
			   
			    
	 }
}
