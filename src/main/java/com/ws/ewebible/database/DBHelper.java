package com.ws.ewebible.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.ws.ewebible.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database that ships in assets and is copied into the app's databases folder.
 * The schema hooks are empty because the tables come from that file, not from SQL run here.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "a.app";
    private String DB_PATH;
    private SQLiteDatabase db;
    private String DB_TABLE;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private final Context context;

    public DBHelper(Context context, String DB_TABLE) {

        // The schema version stays at 1. A fresh copy is triggered by the app version stored in
        // settings, not by onUpgrade.
        super(context, DB_NAME, null, 1);
        this.context = context;
        this.DB_TABLE = DB_TABLE;

        // get dynamic path of database
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // dataDir gives the real per-user data folder. The hardcoded /data/data path is used
            // only below API 17.
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies the asset database when the local file is missing or the stored app version differs
     * from the current one. Copy failures are logged, not thrown. The version is saved only after
     * a successful copy, and a failed first copy leaves no file, so the next call tries again.
     */
    public void createDataBase() throws IOException {

        final String currentVersion = Config.getCurrentVersion(context);
        sp = context.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
        // Defaulting to the current version means a missing setting counts as up to date, so an
        // existing file is kept.
        String storedVersion = sp.getString(Config.SYSTEM_APP_VERSION, currentVersion);
        ed = sp.edit();

        // database file already exists
        if (checkDataBase()) {

            // check if storage version is different
            if (!storedVersion.equals(currentVersion)) {

                // Opening through the helper creates the databases folder so FileOutputStream has
                // somewhere to write. Closing releases the handle before the file is overwritten.
                this.getReadableDatabase();
                this.close();
                try {
                    copyDataBase();
                    // storage database version
                    ed.putString(Config.SYSTEM_APP_VERSION, currentVersion);
                    ed.apply();
                    Log.e("DBHelper", "Successfully copied database");
                } catch (IOException e) {
                    Log.e("DBHelper", "error copying database");
                }

            } else {

                // storage database version
                ed.putString(Config.SYSTEM_APP_VERSION, currentVersion);
                ed.apply();
            }

        } else {

            // Creates the databases folder and an empty file for the copy to replace. Closing
            // releases the handle before the file is overwritten.
            this.getReadableDatabase();
            this.close();
            try {

                copyDataBase();
                // storage database version
                ed.putString(Config.SYSTEM_APP_VERSION, currentVersion);
                ed.apply();
                Log.e("DBHelper", "Successfully copied database");

            } catch (IOException e) {

                // Removes the empty file so the next call does not take it as a copied database.
                new File(DB_PATH + DB_NAME).delete();
                Log.e("DBHelper", "error copying database");
            }
        }
    }

    /**
     * Checks only that the file exists, not that its contents are current.
     */
    public boolean checkDataBase() {

        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream mInput = context.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);

        // transfer bytes from the input file to the output file
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, which ends the loop.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }

        // Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    // get books
    public Cursor getBooks() {
        // Every query opens the copied file directly, so onOpen does not run for these handles.
        // The table name from the constructor is spliced into the SQL; only the values are bound
        // as arguments.
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " ORDER BY bookId ASC", null);
    }

    // get book chapters list
    public Cursor getChapters(String bookId) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // GROUP BY returns one row per chapter. A book with 50 chapters gives 50 rows.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ? GROUP BY bookChapter ORDER BY bookChapter ASC",
                new String[]{String.valueOf(bookId)});
    }

    // get chapter content
    public Cursor getChapterContent(String bookId, String bookChapter) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ? AND bookChapter = ? ORDER BY bookChapter ASC",
                new String[]{String.valueOf(bookId), String.valueOf(bookChapter)});
    }

    // get random verse
    public Cursor getRandomVerse() {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " ORDER BY RANDOM() LIMIT 1", null);
    }

    // get book with id
    public Cursor getBookById(String bookId) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ?",
                new String[]{String.valueOf(bookId)});
    }

    // book chapters
    public Cursor getBookChapters(String bookId) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ? GROUP BY bookChapter",
                new String[]{String.valueOf(bookId)});
    }

    // get book chapter verses
    public Cursor getBookChapterVerse(String bookId, String bookChapter) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ? AND bookChapter = ?",
                new String[]{String.valueOf(bookId), String.valueOf(bookChapter)});
    }

    // get single quote
    public Cursor getSingleQuote(String bookId, String bookChapter, String bookVerse) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ? AND bookChapter = ? AND bookVerse = ?",
                new String[]{String.valueOf(bookId), String.valueOf(bookChapter), String.valueOf(bookVerse)});
    }

    // get multiple quotes
    public Cursor getMultipleQuotes(String bookId, String bookChapter, String start, String end) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // Both bounds are inclusive: start 3 and end 5 return verses 3, 4 and 5.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE bookId = ? AND bookChapter = ? AND bookVerse >= ? AND bookVerse <= ?",
                new String[]{String.valueOf(bookId), String.valueOf(bookChapter), String.valueOf(start), String.valueOf(end)});
    }

    // get hymn limit
    public Cursor getHymnLimit(String hymnNumber) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // Returns only the row with the lowest stanza number for the hymn.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE number = ? ORDER BY stanza ASC LIMIT 1",
                new String[]{String.valueOf(hymnNumber)});
    }

    // search content by keyword
    public Cursor getKeyword(String keyword) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // The % on both sides matches the keyword anywhere in content. '/' is the escape
        // character, so a literal % or _ must be written as /% or /_.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE content LIKE ? ESCAPE '/'",
                new String[]{"%" + keyword + "%"});
    }

    // get alpha old
    public Cursor getAlphaOld(String letter) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // Matches on the first letter after any 'I: ' prefix is dropped. stanza = 1 keeps one row
        // per hymn.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE stanza = 1 AND replace(content, 'I: ', '') LIKE ? ESCAPE '/' ORDER BY content ASC",
                new String[]{letter + "%"});
    }

    // get alpha
    public Cursor getAlpha(String letter) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // The sort ignores 'I: ', single quotes and '>'. Inside SQL, '''' is a single quote
        // character.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE c_index = ?" +
                " ORDER BY replace(replace(replace(content, " +
                "'I: ', '')" +
                ", '''', '')" +
                ", '>', '') ASC", new String[]{String.valueOf(letter)});
    }

    // get hymn range
    public Cursor getHymnRange(String from, String to) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // The range is inclusive, with one row per hymn because only stanza 1 is selected.
        return db.rawQuery("SELECT * FROM " + DB_TABLE + " WHERE stanza = 1 AND number >= ? AND number <= ? ORDER BY number ASC",
                new String[]{String.valueOf(from), String.valueOf(to)});
    }

    // update stanza count of hymn 1
    public Cursor update(String id) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        return db.rawQuery("UPDATE hymns SET total_stanzas = (SELECT COUNT(number) FROM hymns WHERE number = 1) WHERE number = 1", null);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Keeping out of WAL mode leaves all data in the main file, which is the file the raw
        // asset copy replaces.
        db.disableWriteAheadLogging();
    }
}
