package com.it.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.it.database.dto.Kahani;
import com.it.database.dto.Question;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Same decrypt-and-open flow as DataBaseHelper, for a separate asset and file. Titles from here
 * are tagged with database type 2.
 */
public class DataBaseHelper2 extends SQLiteOpenHelper {

	private static final String TAG = DataBaseHelper2.class.getSimpleName();

	// Declare db name, db path, fields and Context
	private static String DB_PATH = "", DB_NAME = "database_db.db",
			TABLE_NAME = "category", KEY_ID = "id", TITLE = "title",
			STORY = "story";
	private Context mycontext;
	private SQLiteDatabase myDataBase;

	// Constructor
	public DataBaseHelper2(Context context) throws IOException {
		super(context, DB_NAME, null, 1);
		// Static path set per construction, pointing at the same databases folder DataBaseHelper
		// uses.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		this.mycontext = context;
	}

	/**
	 * @method: createDataBase() - (1) This method checks if database is
	 *          already created. (That way, next time the app is started, DB is
	 *          read from local storage) (2) If not present, it decrypts the DB
	 *          from assets folder and stores it in local storage.
	 */
	public void createDataBase() throws IOException {
		// Only presence is checked. An existing file is never replaced by a newer asset.
		if (checkDataBase()) {
			Log.i(TAG, "Database exists.");
			// Do nothing - database already exists
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are going to
			// overwrite that database with our database
			this.getReadableDatabase().close();

			// The empty file created by getReadableDatabase above is what decrypt overwrites.
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}

		}
	}

	/**
	 * @method: checkDataBase() - to check if database is already present
	 * @returns: true- when DB is present, false- if doest not exists
	 */
	private boolean checkDataBase() {
		try {

			String myPath = DB_PATH + DB_NAME;
			File database = new File(myPath);
			if (database.exists()) {
				return true;
			} else {
				return false;
			}

		} catch (SQLiteException e) {
			Log.i(TAG, "Database doesn't exist");
			return false;
		}
	}

	/**
	 * @method: copyDataBase() - to copy database from assets to local storage.
	 *          This method is called when db is not found in local device.
	 */
	private void copyDataBase() throws IOException {
		// Unlike DataBaseHelper, the folder is not cleared. FileOutputStream truncates only this
		// one file, so other databases stay in place.
		this.decrypt();
	}

	/**
	 * Opens the database
	 */
	public void openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		// Must be called before the query methods that use myDataBase.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Closing the database
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Runs for connections opened through the helper, not for the one opened by openDataBase.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Rollback journaling keeps all content in the single database file, with no -wal or -shm
		// side files.
		db.disableWriteAheadLogging();
	}

	// Reads the 16-byte IV from the asset, then AES-decrypts the rest into the db file
	void decrypt() {
		try {
			Log.i(this.getClass().getName(),
					"START decrypt.............................................");
			InputStream is = mycontext.getAssets().open(DB_NAME);
			byte[] EncryptionKey = getEncryptionKey().getBytes();
			// Key bytes are zero-padded or truncated to 16, giving AES-128, the same key as
			// DataBaseHelper.
			EncryptionKey = Arrays.copyOf(EncryptionKey, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(EncryptionKey, "AES");
			byte IV[] = new byte[16];
			// The asset must begin with a 16-byte IV. A short read is only logged, and the missing
			// IV bytes stay zero.
			int ivLength = is.read(IV);
			if (ivLength != IV.length) {
				Log.i(this.getClass().getName(),
						"XX--YY--ZZ-----------------------------------------");
			}
			// Mode, key and IV layout must match how the asset was encrypted. The stream removes
			// PKCS5 padding at the end.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV));
			// decrypt
			CipherInputStream cis = new CipherInputStream(is, cipher);
			// copy the file into os
			OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
			// Loop ends when read returns -1.
			byte b[] = new byte[4096];
			int readCount;
			while ((readCount = cis.read(b)) > 0)
				os.write(b, 0, readCount);
			// close the streams
			os.flush();
			os.close();
			is.close();
			cis.close();
			Log.i(this.getClass().getName(),
					"END decrypt...............................................");
		} catch (Exception e) {
			// Failures remove the partly written file, so the next start decrypts again, show a
			// Toast on the main thread, and are not rethrown, so createDataBase carries on.
			new File(DB_PATH + DB_NAME).delete();
			final String message = "Error in decryption : " + e.getMessage();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mycontext, message, Toast.LENGTH_LONG).show();
				}
			});
			e.printStackTrace();
		}
	}

	public String getEncryptionKey() {
		StringBuffer key = new StringBuffer();
		key.append("!").append("d").append("e").append("@").append("1")
				.append("!").append("n").append("d").append("0").append("r")
				.append("e");

		return key.toString();
	}

	// ---PROCESS-->Execute raw-queries & fetch data into list/cursor----------
	/**
	 * @desc : This method fetches all data from the table title from database,
	 *       with an "All Questions" entry first
	 * @params : Null
	 * @returns: List<Kahani>
	 */
	public List<Kahani> getAllTitles() {
		List<Kahani> titleList = new ArrayList<Kahani>();
		// Now Select all rows
		String selectTableTitles = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = myDataBase.rawQuery(selectTableTitles, null);
		int size = cursor.getCount();
		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			String TitleName = cursor.getString(cursor.getColumnIndex("name"));
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			Kahani ch = new Kahani();
			ch.setId(id);
			ch.setTitle(TitleName);
			// Type 2 marks entries as coming from this database rather than DataBaseHelper's.
			ch.setDatabaseType(2);
			// Adding item to list
			titleList.add(ch);
		}
		cursor.close();
		// Id 0 pairs with getQuestionList, where 0 means every category. It is inserted at index
		// 0, so it is always first, even for an empty table.
		Kahani ch = new Kahani();
		ch.setId(0);
		ch.setTitle("All Questions");
		ch.setDatabaseType(2);
		// Adding item at the top of the list
		titleList.add(0, ch);
		return titleList;
	}

	/**
	 * 
	 * @desc : This method fetches all data from the table qa from database
	 * @params : Null
	 * @returns: List<Kahani>
	 */
	public List<Kahani> getAllQuestions() {
		List<Kahani> questionList = new ArrayList<Kahani>();
		// Now Select all rows
		String selectTableTitles = "SELECT * FROM qa";
		Cursor cursor = myDataBase.rawQuery(selectTableTitles, null);
		int size = cursor.getCount();
		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			String TitleName = cursor.getString(cursor.getColumnIndex("name"));
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			Kahani ch = new Kahani();
			ch.setId(id);
			ch.setTitle(TitleName);
			// Adding item to list
			questionList.add(ch);
		}
		cursor.close();
		return questionList;
	}

	/**
	 * @desc : This method returns the storyBody of the received ID
	 * @params: int
	 * @returns: String
	 */
	public String getStory(int id) {
		// Helper-managed connection, separate from myDataBase.
		SQLiteDatabase db = this.getReadableDatabase();
		String selectquery = "select story from kahani where id ='" + id + "'";
		Cursor cursor = db.rawQuery(selectquery, null);

		// No matching row makes the column read throw.
		cursor.moveToNext();
		String str = cursor.getString(cursor.getColumnIndex(STORY));
		cursor.close();
		return str;
	}

	/**
	 * @desc : This method extracts all data from the table
	 * @params: int
	 * @returns: Cursor
	 */
	public Cursor getTestData(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectquery = "select * from kahani where id ='" + id + "'";
		return db.rawQuery(selectquery, null);
	}

	/**
	 * @desc : This method extracts data(story) of given ID
	 * @params: int
	 * @returns: Cursor
	 */
	public Cursor getFavData(int id) {
		String str = "SELECT * FROM kahani where id = '" + id + "'";
		return myDataBase.rawQuery(str, null);
	}

	/**
	 * @desc : This method converts db records to POJO objects & add them to a
	 *       List
	 * @params: categoryId=category_id from table, 0 for all questions
	 * @returns: List<Question>
	 */
	public List<Question> getQuestionList(int categoryId) {
		List<Question> questionList = new ArrayList<Question>();
		String selectTableQuestions = "";
		// 0 means no category filter. categoryId is an int, so only digits reach the quoted value.
		if (categoryId == 0)
			selectTableQuestions = "SELECT * FROM qa";
		else
			selectTableQuestions = "select * from qa where category_id ='"
					+ categoryId + "'";
		Cursor cursor = myDataBase.rawQuery(selectTableQuestions, null);
		int size = cursor.getCount();
		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			int category_id = cursor.getInt(cursor
					.getColumnIndex("category_id"));
			int qid = cursor.getInt(cursor.getColumnIndex("id"));
			String question = cursor.getString(cursor
					.getColumnIndex("question"));
			String answer = cursor.getString(cursor.getColumnIndex("answer"));

			String op1 = cursor.getString(cursor.getColumnIndex("optiona"));
			String op2 = cursor.getString(cursor.getColumnIndex("optionb"));
			String op3 = cursor.getString(cursor.getColumnIndex("optionc"));

			String op5 = cursor.getString(cursor.getColumnIndex("optione"));
			// Missing fourth and fifth options become "". The earlier options and the answer may
			// still be null.
			if (op5 == null) {
				op5 = "";
			}
			String op4 = cursor.getString(cursor.getColumnIndex("optiond"));
			if (op4 == null) {
				op4 = "";
			}
			Question ch = new Question();
			ch.setId(qid);
			ch.setCategory_id(category_id);
			ch.setQuestion(question);
			ch.setAnswer(answer);
			ch.setOption1(op1);
			ch.setOption2(op2);
			ch.setOption3(op3);
			ch.setOption4(op4);
			ch.setOption5(op5);
			// Adding question to list
			questionList.add(ch);
		}
		cursor.close();
		return questionList;
	}

	/**
	 * @desc : This method extracts story, title, id from table
	 * @returns: List<Kahani>
	 */
	public List<Kahani> getAllStory() {
		List<Kahani> storyList = new ArrayList<Kahani>();
		// Now Select all rows
		String selectTableStory = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = myDataBase.rawQuery(selectTableStory, null);
		int size = cursor.getCount();
		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			String story = cursor.getString(cursor.getColumnIndex(STORY));
			String title = cursor.getString(cursor.getColumnIndex(TITLE));
			int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			Kahani ch = new Kahani();
			ch.setId(id);
			ch.setTitle(title);
			ch.setStory(story);
			// Adding story to list
			storyList.add(ch);
		}
		cursor.close();
		return storyList;
	}

	/**
	 * Version is fixed at 1, so there is no migration path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
