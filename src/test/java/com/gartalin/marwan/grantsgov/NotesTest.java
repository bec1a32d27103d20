/*
 * Robolectric tests of the notes screens and of PADatabaseAdapter against the app's SQLite
 * database. They cover listing, adding, editing with an alarm, deleting with confirmation, the
 * alarm's notification and id assignment. Helpers open the adapter around each database call and
 * close it again. The shadow alarm manager records scheduled alarms so that tests can read or fire
 * them. The counts asserted assume each test starts with an empty GTNotes table.
 */
package com.gartalin.marwan.grantsgov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalin.marwan.global.DataBaseHelper;
import com.gartalin.marwan.global.PADatabaseAdapter;
import com.gartalin.marwan.models.NoteModel;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One adapter shared by the helpers; each helper opens and closes it, so it is never left open
	 * while activity code runs.
	 */
	private final PADatabaseAdapter notes = new PADatabaseAdapter(context);

	@Test
	public void listShowsEachNoteWithItsAlarmState() {
		// As used here, the arguments are id, heading, text, alarm flag, alarm date and creation
		// date; addNote assigns the id and writes it back into the model, as
		// newNoteIdFollowsTheHighestId checks.
		NoteModel alarmed = new NoteModel(0, "Budget", "Draft the budget", "YES", "2027-01-02 14:05", "2026-12-01 09:30");
		// Rows follow insertion order, so the note without an alarm is row 0 and shows the
		// no-alarm text.
		saveNotes(new NoteModel(0, "Call agency", "Ask about the deadline", "NO", "2026-12-01 09:00", "2026-12-01 09:00"), alarmed);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.grantNotesBtn).performClick();
		// Notes is built from the intent the menu started, so the test follows the real
		// navigation.
		Notes list = Robolectric.buildActivity(Notes.class, shadowOf(menu).getNextStartedActivity()).setup().get();

		assertEquals("Call agency", rowText(list, 0, R.id.comments));
		assertEquals("Created On: 2026-12-01 09:00", rowText(list, 0, R.id.creationDate));
		assertEquals("No Alarm set", rowText(list, 0, R.id.alarm));
		assertEquals("Budget", rowText(list, 1, R.id.comments));
		assertEquals("Alarm On: 2027-01-02 14:05", rowText(list, 1, R.id.alarm));
	}

	@Test
	public void addNoteSavesHeadingAndTextAndRefusesEmptyFields() {
		Notes list = Robolectric.buildActivity(Notes.class).setup().get();
		list.findViewById(R.id.addNote).performClick();
		AddNote add = Robolectric.buildActivity(AddNote.class, shadowOf(list).getNextStartedActivity()).setup().get();

		((EditText) add.findViewById(R.id.subject)).setText("Letters");
		// With only the heading filled, Done must refuse and save nothing.
		add.findViewById(R.id.doneBtn).performClick();
		assertEquals("Please fill the details first", latestMessage());

		((EditText) add.findViewById(R.id.message)).setText("Ask the partners for letters");
		add.findViewById(R.id.doneBtn).performClick();
		assertEquals("Note has been added", latestMessage());
		// A further click after the success saves the same note again, which is why two rows are
		// expected below.
		add.findViewById(R.id.doneBtn).performClick();

		ArrayList<NoteModel> saved = allNotes();
		assertEquals(2, saved.size());
		assertEquals("Letters", saved.get(1).notesHeading);
		assertEquals("Ask the partners for letters", saved.get(1).noteData);
		// New notes are saved with the alarm flag set to NO.
		assertEquals("NO", saved.get(1).isAlarmActive);
	}

	@Test
	public void editNoteSavesChangesAndSchedulesAlarmAtPickedMoment() {
		// A default NoteModel gives a blank note to open for editing.
		saveNotes(new NoteModel());
		Notes list = Robolectric.buildActivity(Notes.class).setup().get();
		row(list, 0).findViewById(R.id.showNoteDetails).performClick();
		EditNote edit = Robolectric.buildActivity(EditNote.class, shadowOf(list).getNextStartedActivity()).setup().get();

		((EditText) edit.findViewById(R.id.editNoteHeading)).setText("Report");
		((EditText) edit.findViewById(R.id.editData)).setText("Send the final report");
		// Month 0 is January, as in Calendar; the two pickers set the moment that the save
		// schedules.
		pickAlarm(edit, 2027, 0, 2, 14, 5);
		edit.findViewById(R.id.saveNote).performClick();
		assertEquals("Note has been updated", latestMessage());

		// GregorianCalendar uses the default time zone, as the pickers do, so this is the start of
		// the picked minute in milliseconds.
		long picked = new GregorianCalendar(2027, 0, 2, 14, 5).getTimeInMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The trigger time must fall within the 60000 ms of the picked minute.
		assertTrue(alarm.triggerAtTime >= picked && alarm.triggerAtTime < picked + 60000);
		// getNextScheduledAlarm removes what it returns, so null here means the save scheduled
		// exactly one alarm.
		assertNull(alarms().getNextScheduledAlarm());
		assertEquals("Report", allNotes().get(0).notesHeading);
		// A new Notes instance reads the database again, which shows the alarm date was stored and
		// not just displayed.
		Notes fresh = Robolectric.buildActivity(Notes.class).setup().get();
		assertEquals("Alarm On: 2027-01-02 14:05", rowText(fresh, 0, R.id.alarm));

		// Saved again without the pickers, the note keeps its alarm.
		editFirstNote().findViewById(R.id.saveNote).performClick();
		// editFirstNote loads the stored notes, so this save starts from database values; the
		// alarm date must survive it and be scheduled again.
		assertEquals("2027-01-02 14:05", allNotes().get(0).alarmDate);
		alarm = alarms().getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= picked && alarm.triggerAtTime < picked + 60000);

		((EditText) edit.findViewById(R.id.editData)).setText("");
		// The first EditNote, now with empty text, must refuse to save.
		edit.findViewById(R.id.saveNote).performClick();
		assertEquals("Please fill the details first", latestMessage());

		// Back from EditNote returns by starting Notes explicitly.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Notes.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmIsSetOnlyAfterASuccessfulSaveWithAPickedDate() {
		// A note saved with no picked date must schedule nothing, even though the save itself
		// succeeds.
		saveNotes(new NoteModel(0, "Budget", "Draft the budget", "NO", "2026-12-01 09:00", "2026-12-01 09:00"));
		EditNote edit = editFirstNote();
		edit.findViewById(R.id.saveNote).performClick();
		assertEquals("Note has been updated", latestMessage());
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// Dropping the table makes the next update fail, which shows that picking a date alone
		// schedules no alarm.
		new DataBaseHelper(context).getWritableDatabase().execSQL("DROP TABLE GTNotes");
		pickAlarm(edit, 2027, 0, 2, 14, 5);
		edit.findViewById(R.id.saveNote).performClick();
		assertEquals("Note has been not been updated", latestMessage());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void deleteRemovesNoteAndItsAlarmAndCancelKeepsIt() {
		saveNotes(new NoteModel(0, "Budget", "Draft the budget", "YES", "2027-01-02 14:05", "2026-12-01 09:30"),
				new NoteModel(0, "Letters", "Ask the partners", "NO", "2026-12-01 09:00", "2026-12-01 09:00"));
		// Schedules the stored alarm so that the delete has an alarm to cancel.
		editFirstNote().setAlarm();
		Notes list = Robolectric.buildActivity(Notes.class).setup().get();

		row(list, 0).findViewById(R.id.deleteNote).performClick();
		// Cancel is pressed through the looper; both notes and the one alarm must remain.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, allNotes().size());
		assertEquals(1, alarms().getScheduledAlarms().size());

		// The list binding another row before Delete is pressed leaves the tapped note chosen.
		row(list, 0).findViewById(R.id.deleteNote).performClick();
		row(list, 1);
		// Confirming removes the tapped note, cancels its alarm, finishes the list and starts
		// Notes again.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, allNotes().size());
		assertEquals("Letters", allNotes().get(0).notesHeading);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(list.isFinishing());
		assertEquals(Notes.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmShowsNotificationWithTheHeading() {
		saveNotes(new NoteModel(0, "Budget", "Draft the budget", "YES", "2027-01-02 14:05", "2026-12-01 09:30"));
		editFirstNote().setAlarm();
		// Firing the recorded alarm sends its broadcast to AlarmReceiver; idling the looper
		// delivers it.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the note's database id, and the first note saved gets id 1.
		Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("Budget", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void newNoteIdFollowsTheHighestId() {
		NoteModel[] added = new NoteModel[5];
		for (int i = 0; i < added.length; i++)
			added[i] = new NoteModel();
		// Five adds give the ids 1 to 5.
		saveNotes(added);
		assertEquals(1, added[0].id);
		notes.open();
		// Deleting 3 and 4 leaves 5 as the highest id, so the next note gets 6; basing it on the
		// row count would give 4.
		notes.deleteNote(3);
		notes.deleteNote(4);
		notes.close();
		NoteModel next = new NoteModel();
		saveNotes(next);
		assertEquals(6, next.id);
	}

	/**
	 * addNote's true result is asserted, so a failed insert fails the test here rather than later.
	 */
	private void saveNotes(NoteModel... toAdd) {
		notes.open();
		for (NoteModel note : toAdd)
			assertTrue(notes.addNote(note));
		notes.close();
	}

	private ArrayList<NoteModel> allNotes() {
		notes.open();
		ArrayList<NoteModel> all = notes.getAllNotes();
		notes.close();
		return all;
	}

	private EditNote editFirstNote() {
		Intent intent = new Intent(context, EditNote.class);
		// Every stored note goes into the note extra; the tests use this to open the first stored
		// note.
		intent.putExtra("note", allNotes());
		return Robolectric.buildActivity(EditNote.class, intent).setup().get();
	}

	private static void pickAlarm(EditNote edit, int year, int month, int day, int hour, int minute) {
		// Each picker is opened by clicking its field, updated, then confirmed with its positive
		// button, which applies the value.
		edit.findViewById(R.id.editDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		press(date, DatePickerDialog.BUTTON_POSITIVE);
		edit.findViewById(R.id.editTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		press(time, TimePickerDialog.BUTTON_POSITIVE);
	}

	/** A dialog's button hands its click to the main looper, as on a phone. */
	private static void press(AlertDialog dialog, int button) {
		// Idling the looper runs the click handler that the button posted.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static View row(Notes list, int position) {
		ListView listView = (ListView) list.findViewById(R.id.listViewNotes);
		// getView with no recycled view builds a fresh row; a test can call it to rebind a row as
		// the list itself would.
		return listView.getAdapter().getView(position, null, listView);
	}

	private static String rowText(Notes list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
