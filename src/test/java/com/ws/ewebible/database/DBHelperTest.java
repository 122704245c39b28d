/*
 * Checks DBHelper's queries against the database copied from the app's assets before each test.
 * The copy is made through the content helper, and books and hymns read it too, since the helpers
 * differ only in the name passed in. The column helper drains and closes each cursor, turning one
 * column into a list of strings.
 */
package com.ws.ewebible.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import com.ws.ewebible.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DBHelper books;
    private DBHelper content;
    private DBHelper hymns;

    @Before
    public void copyDatabase() throws Exception {
        books = new DBHelper(app, "books");
        content = new DBHelper(app, "content");
        hymns = new DBHelper(app, "hymns");
        content.createDataBase();
    }

    @Test
    public void readsBooksChaptersAndVerses() {
        assertEquals(List.of("Genesis", "Exodus"), column(books.getBooks(), "bookName"));
        assertEquals(List.of("Exodus"), column(books.getBookById("2"), "bookName"));
        assertEquals(List.of("1", "2"), column(content.getChapters("1"), "bookChapter"));
        assertEquals(List.of("1", "2"), column(content.getBookChapters("1"), "bookChapter"));
        // Chapter 1 of book 1 holds 10 verses in this data.
        assertEquals(10, column(content.getChapterContent("1", "1"), "bookVerse").size());
        assertEquals(List.of("1", "2"), column(content.getBookChapterVerse("1", "2"), "bookVerse"));
    }

    @Test
    public void quotesOneVerseAndAnInclusiveRange() {
        assertEquals(List.of("And God said, Let there be light: and there was light."),
                column(content.getSingleQuote("1", "1", "3"), "content"));
        // Bounds are inclusive: verses 9 to 10 give both rows.
        assertEquals(List.of("9", "10"), column(content.getMultipleQuotes("1", "1", "9", "10"), "bookVerse"));
    }

    @Test
    public void searchesByKeywordWithSlashEscapes() {
        assertEquals(List.of("6", "7", "8"), column(content.getKeyword("firmament"), "bookVerse"));
        // A bare % acts as a LIKE wildcard, so '10%' matches two verses. A leading '/' escapes it,
        // so '10/%' matches only the literal percent sign, and '/_' does the same for the
        // underscore.
        assertEquals(2, column(content.getKeyword("10%"), "content").size());
        assertEquals(List.of("Sample verse: a tenth is 10% of the harvest."),
                column(content.getKeyword("10/%"), "content"));
        assertEquals(List.of("3"), column(content.getKeyword("half/_loaf"), "bookVerse"));
    }

    @Test
    public void readsHymnsByNumberLetterAndRangeAndUpdatesStanzaCount() {
        assertEquals(List.of("1"), column(hymns.getHymnLimit("1"), "stanza"));
        assertEquals(List.of("2"), column(hymns.getAlphaOld("H"), "number"));
        // The order is 3 then 1, so results are not sorted by hymn number.
        assertEquals(List.of("3", "1"), column(hymns.getAlphaOld("A"), "number"));
        assertEquals(List.of("3", "1"), column(hymns.getAlpha("A"), "number"));
        // Only hymns 2 and 3 fall in the range 2 to 10 in this data.
        assertEquals(List.of("2", "3"), column(hymns.getHymnRange("2", "10"), "number"));

        // The cursor that update returns is drained and closed; afterwards hymn 1's stored
        // total_stanzas reads 3.
        column(hymns.update("1"), "number");
        assertEquals(List.of("3"), column(hymns.getHymnLimit("1"), "total_stanzas"));
    }

    @Test
    public void retriesTheCopyAfterAFailedFirstCopy() throws Exception {
        app.deleteDatabase("a.app");
        app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the file and the stored version makes the next call copy. A context that has
        // only system assets lacks the app's database asset, so this first copy fails.
        Context withoutAppAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        new DBHelper(withoutAppAssets, "content").createDataBase();

        // The retry with the app's own assets still copies, so the failed attempt left nothing
        // that blocks it.
        content.createDataBase();
        assertEquals(List.of("Genesis", "Exodus"), column(books.getBooks(), "bookName"));
    }

    @Test
    public void picksOneRandomVerse() {
        // Exactly one row whichever verse is picked, so the assertion does not depend on the
        // random choice.
        assertEquals(1, column(content.getRandomVerse(), "content").size());
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        cursor.close();
        return values;
    }
}
