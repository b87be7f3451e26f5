/*
 * Checks the two database helpers and LocalDAO against the data the app ships, using Robolectric's
 * application context. Each helper is first created with createDataBase and then read through a
 * fresh helper after openDataBase. The counts and titles are fixed by the shipped files, so
 * changing those assets means updating the numbers here. The LocalDAO test compares its readers
 * with the raw bytes and checks that its JSON parsers give empty results rather than throwing on
 * bad input.
 */
package com.it.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.it.database.dao.DataBaseHelper;
import com.it.database.dao.DataBaseHelper2;
import com.it.database.dao.LocalDAO;
import com.it.database.dto.Data;
import com.it.database.dto.Kahani;
import com.it.database.dto.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Jobs 12 and 13: the database helpers' and LocalDAO's public calls on what the app ships. */
@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {

    /**
     * Robolectric's application, so database paths and assets resolve within the test's app
     * storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void generalKnowledgeHelperReturnsTheShippedRows() throws Exception {
        // created as at the start, then read through a new helper as CategoryFragment makes it
        new DataBaseHelper(context).createDataBase();
        DataBaseHelper helper = new DataBaseHelper(context);
        helper.openDataBase();

        List<Kahani> titles = helper.getAllTitles();
        // The general knowledge database has 24 categories, each tagged with database type 0.
        assertEquals(24, titles.size());
        assertEquals("World Capitals", titles.get(0).getTitle());
        assertEquals(0, titles.get(0).getDatabaseType());
        List<Kahani> stories = helper.getAllStory();
        assertEquals("Famous Monuments", stories.get(23).getTitle());
        // getStory with id 1 matches the first entry of getAllStory.
        assertEquals(stories.get(0).getStory(), helper.getStory(1));

        List<Question> capitals = helper.getQuestionList(1);
        // Category 1 has 3 questions, all with category_id 1.
        assertEquals(3, capitals.size());
        for (Question question : capitals) {
            assertEquals(1, question.getCategory_id());
        }
        assertEquals("Canberra", capitals.get(0).getAnswer());
        // Category id 0 returns every question, the same 72 that getAllQuestions returns.
        assertEquals(72, helper.getQuestionList(0).size());
        assertEquals(72, helper.getAllQuestions().size());
        assertEquals("World Capitals", helper.getAllQuestions().get(0).getTitle());

        // For id 2, both cursors hold exactly one row whose story column equals getStory(2).
        assertOneStory(helper.getTestData(2), helper.getStory(2));
        assertOneStory(helper.getFavData(2), helper.getStory(2));
    }

    @Test
    public void databasesHelperReturnsTheShippedRowsAfterAllQuestions() throws Exception {
        // the first helper clears the databases folder on its first run, so it goes first, as at the start
        new DataBaseHelper(context).createDataBase();
        new DataBaseHelper2(context).createDataBase();
        DataBaseHelper2 helper = new DataBaseHelper2(context);
        helper.openDataBase();

        List<Kahani> titles = helper.getAllTitles();
        // There are 25 titles against 24 stories: the list starts with an entry of id 0, and the
        // categories that follow carry database type 2.
        assertEquals(25, titles.size());
        assertEquals(0, titles.get(0).getId());
        assertEquals("SQL Basics", titles.get(1).getTitle());
        assertEquals(2, titles.get(1).getDatabaseType());
        assertEquals(24, helper.getAllStory().size());
        assertEquals(72, helper.getQuestionList(0).size());
        assertEquals(72, helper.getAllQuestions().size());
        Question question = helper.getQuestionList(3).get(0);
        assertEquals("Which join returns only rows that match in both tables?", question.getQuestion());
        assertEquals("INNER JOIN", question.getAnswer());
        assertOneStory(helper.getTestData(3), helper.getStory(3));
        assertOneStory(helper.getFavData(3), helper.getStory(3));
    }

    @Test
    public void wrongKeyLeavesNoFileForTheNextStart() throws Exception {
        // Each helper is given a key that fails, and createDataBase must then leave no database
        // file behind under either name.
        new DataBaseHelper(context) {
            @Override
            public String getEncryptionKey() {
                return "wrong";
            }
        }.createDataBase();
        new DataBaseHelper2(context) {
            @Override
            public String getEncryptionKey() {
                return "wrong";
            }
        }.createDataBase();
        assertFalse(context.getDatabasePath("gkdb.db").exists());
        assertFalse(context.getDatabasePath("database_db.db").exists());
    }

    /**
     * Checks a one-row cursor's story column, then closes the cursor.
     */
    private static void assertOneStory(Cursor cursor, String story) {
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(story, cursor.getString(cursor.getColumnIndex("story")));
        cursor.close();
    }

    @Test
    public void localDaoReadsFilesAndMapsTheDataMember() throws Exception {
        LocalDAO localDAO = new LocalDAO(context);
        byte[] asset;
        try (InputStream is = context.getAssets().open("gkdb.db")) {
            asset = is.readAllBytes();
        }
        // readFromAssets drops line breaks: each CRLF pair first, then any lone CR or LF.
        String text = new String(asset, StandardCharsets.UTF_8).replace("\r\n", "").replaceAll("[\r\n]", "");
        assertEquals(text, LocalDAO.readFromAssets(context, "gkdb.db"));
        byte[] raw;
        // The layout is read as a raw resource, and the loader must return its bytes unchanged as
        // UTF-8 text.
        try (InputStream is = context.getResources().openRawResource(R.layout.activity_main)) {
            raw = is.readAllBytes();
        }
        assertEquals(new String(raw, StandardCharsets.UTF_8), localDAO.loadJSONFromAsset(R.layout.activity_main));

        // The numeric id 2 comes back as the string "2", so ids may be quoted or unquoted in the
        // JSON.
        List<Data> list = localDAO.categoryListJsonParse("{\"data\":[{\"id\":\"1\",\"name\":\"Joins\"},{\"id\":2,\"name\":\"Views\"}]}");
        assertEquals(2, list.size());
        assertEquals("2", list.get(1).getId());
        assertEquals("Views", list.get(1).getName());
        Data data = localDAO.getDataResponse("{\"data\":{\"id\":\"7\",\"name\":\"Indexes\"}}");
        assertEquals("7", data.getId());
        assertEquals("Indexes", data.getName());

        // Truncated JSON, null and a missing data member each give an empty list.
        assertTrue(localDAO.categoryListJsonParse("{\"data\": [").isEmpty());
        assertTrue(localDAO.categoryListJsonParse(null).isEmpty());
        assertTrue(localDAO.categoryListJsonParse("{}").isEmpty());
        // For an object without data, for text that is not JSON and for null, getDataResponse
        // returns a Data with null fields, not null.
        assertNull(localDAO.getDataResponse("{}").getName());
        assertNull(localDAO.getDataResponse("not json").getName());
        assertNull(localDAO.getDataResponse(null).getId());
    }
}
