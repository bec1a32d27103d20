/*
 * Holds one note: its heading, body, alarm date, whether the alarm is on and when it was created.
 * All of these are public fields with matching getters and setters. It implements Serializable so
 * a note can be written or passed as a serialized object, and the dates and alarm flag are kept as
 * text rather than typed values.
 */
package com.gartalin.marwan.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoteModel implements Serializable{

	/**
	 * Fixed version id for Java serialization; changing it makes notes serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String notesHeading;
	public String noteData;
	public String alarmDate;
	/**
	 * A text flag rather than a boolean; the no-argument constructor sets it to "NO".
	 */
	public String isAlarmActive;
	public String noteDateCreation;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNotesHeading() {
		return notesHeading;
	}
	public void setNotesHeading(String notesHeading) {
		this.notesHeading = notesHeading;
	}
	public String getNoteData() {
		return noteData;
	}
	public void setNoteData(String noteData) {
		this.noteData = noteData;
	}
	public String getAlarmDate() {
		return alarmDate;
	}
	public void setAlarmDate(String alarmDate) {
		this.alarmDate = alarmDate;
	}
	public String getIsAlarmActive() {
		return isAlarmActive;
	}
	public void setIsAlarmActive(String isAlarmActive) {
		this.isAlarmActive = isAlarmActive;
	}
	public String getNoteDateCreation() {
		return noteDateCreation;
	}
	public void setNoteDateCreation(String noteDateCreation) {
		this.noteDateCreation = noteDateCreation;
	}
	
	/**
	 * Starts a blank note with id 0, the alarm off and both dates set to the current time in
	 * yyyy-MM-dd HH:mm form, with a four-digit year and 24-hour clock.
	 */
	public NoteModel(){
		Date now = new Date();
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		alarmDate = dt.format(now);
		noteData="";
		notesHeading="";
		noteDateCreation = dt.format(now);
		isAlarmActive = "NO";
		id=0;
	}
	
	/**
	 * The parameter order puts the alarm flag before the alarm date, unlike the field order.
	 */
	public NoteModel(int id,String notesHeading,String noteData,String isAlarmActive,String alarmDate,String noteDateCreation){
		this.id=id;
		this.notesHeading=notesHeading;
		this.noteData = noteData;
		this.isAlarmActive = isAlarmActive;
		this.alarmDate = alarmDate;
		this.noteDateCreation = noteDateCreation;
	}
	
}
