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
 * Opens a prebuilt SQLite file that ships AES-encrypted in assets and is decrypted into the app's
 * databases folder on first run. Schema and data come only from that asset.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DataBaseHelper.class.getSimpleName();

	// Declare db name, db path, fields and Context
	private static String DB_PATH = "", DB_NAME = "gkdb.db",
			TABLE_NAME = "category", KEY_ID = "id", TITLE = "title",
			STORY = "story";
	private Context mycontext;
	private SQLiteDatabase myDataBase;

	// Constructor
	public DataBaseHelper(Context context) throws IOException {
		super(context, DB_NAME, null, 1);
		// DB_PATH is static and set here, so every path built later depends on a constructor
		// having run. DataBaseHelper2 keeps its own copy pointing at the same folder.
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
		// Only the file's presence is checked, so an old file is kept as is. A failed decryption
		// removes its file, so the asset is decrypted again next time.
		if (checkDataBase()) {
			Log.i(TAG, "Database exists.");
			// Do nothing - database already exists
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are going to
			// overwrite that database with our database
			this.getReadableDatabase().close();

			// The getReadableDatabase call above creates the databases folder and an empty file,
			// so the copy has a folder to write into.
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
	 * @method: copyDataBase() - clears the database folder, then copies the
	 *          database from assets to local storage. This method is called
	 *          when db is not found in local device.
	 */
	private void copyDataBase() throws IOException {

		try {
			File parentDir = new File(DB_PATH);
			File[] children = parentDir.listFiles();
			// listFiles returns null when the folder is missing; the exception that follows is
			// caught below and decryption still runs. Every file in the folder is deleted,
			// including the file DataBaseHelper2 uses.
			for (File child : children) {
				child.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// decrypt reports its own failures and does not throw, so this returns normally even when
		// no database was written.
		this.decrypt();

		// logic
		// 1) stream <- encrypted db
		// 2) stream -> decrypted db

	}

	// Reads the 16-byte IV from the asset, then AES-decrypts the rest into the db file
	void decrypt() {
		try {
			Log.i(this.getClass().getName(),
					"START decrypt.............................................");
			InputStream is = mycontext.getAssets().open(DB_NAME);
			byte[] EncryptionKey = getEncryptionKey().getBytes();
			// Key bytes are padded with zeros or cut to exactly 16, giving AES-128. Changing
			// getEncryptionKey changes which assets can be read.
			EncryptionKey = Arrays.copyOf(EncryptionKey, 16);
			SecretKeySpec skeySpec = new SecretKeySpec(EncryptionKey, "AES");
			byte IV[] = new byte[16];
			// The asset must start with the 16-byte IV, followed by the ciphertext. A short read
			// is only logged, and decryption continues with the unread IV bytes left zero.
			int ivLength = is.read(IV);
			if (ivLength != IV.length) {
				Log.i(this.getClass().getName(),
						"XX--YY--ZZ-----------------------------------------");
			}
			// CBC with PKCS5 padding: the stream strips the padding after the last block, so the
			// written file holds exactly the plaintext. Mode, key and IV layout must match how the
			// asset was encrypted.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV));
			// decrypt
			CipherInputStream cis = new CipherInputStream(is, cipher);
			// copy the file into os
			OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
			// The FileOutputStream above truncates any existing file, so the output always starts
			// empty. read returns -1 at end of stream, which ends the loop.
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
			// Every failure ends here. The partly written file is removed, so the next start
			// decrypts again. It is shown as a Toast on the main thread, and printed, but never
			// rethrown.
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

	/**
	 * decrypt uses this string's bytes as the key, so the value must stay in step with the
	 * encrypted assets.
	 */
	public String getEncryptionKey() {
		StringBuffer key = new StringBuffer();
		key.append("!").append("d").append("e").append("@").append("1")
				.append("!").append("n").append("d").append("0").append("r")
				.append("e");

		return key.toString();
	}

	/**
	 * Opens the database
	 */
	public void openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		// Must be called before getAllTitles, getAllQuestions, getFavData, getQuestionList or
		// getAllStory, which use this connection. It is separate from the one getReadableDatabase
		// manages.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Closing the database
	 */
	@Override
	public synchronized void close() {
		// Closes the directly opened connection first, then any connection the helper opened.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * Tables come from the decrypted asset, so there is nothing to create.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	// ---PROCESS-->Execute raw-queries & fetch data into list/cursor----------
	/**
	 * @desc : This method fetches all data from the table title from database
	 * @params : Null
	 * @returns: List<Kahani>
	 */
	public List<Kahani> getAllTitles() {
		List<Kahani> titleList = new ArrayList<Kahani>();
		// Now Select all rows
		String selectTableTitles = "SELECT * FROM " + TABLE_NAME;
		// Rows need "name" and "id" columns. getColumnIndex gives -1 for a missing column, and the
		// read then fails. An empty table gives an empty list.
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
			titleList.add(ch);
		}
		cursor.close();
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
		// Uses the helper-managed connection, not myDataBase, so openDataBase is not needed first.
		SQLiteDatabase db = this.getReadableDatabase();
		// id is an int, so only digits and a sign go inside the quotes.
		String selectquery = "select story from kahani where id ='" + id + "'";
		Cursor cursor = db.rawQuery(selectquery, null);

		// With no matching row, moveToNext returns false and reading the column throws.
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
		// categoryId 0 selects every question. This matches the "All Questions" entry with id 0
		// that DataBaseHelper2 puts first in its title list.
		if (categoryId ==0)
			selectTableQuestions = "SELECT * FROM qa" ;
		else
		selectTableQuestions = "select * from qa where category_id ='" + categoryId + "'";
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
			// Options d and e may be absent, so null becomes "". Options a to c and the answer are
			// passed on as read, null included.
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
		// Reads story and title from the same category table as getAllTitles, using the column
		// constants above.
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
	 * Version stays 1 and nothing runs here, so a newer asset is only picked up when the file is
	 * missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
