/*
 * Wraps a SQLite file named brain with the tables theme and brain, and fills them with three
 * themes of three puzzles when the file is first created. A screen sets the static table and
 * column fields, calls open(), then reads through getAllRows or getRow, which use those fields,
 * while the theme queries and setSolved name the brain table directly. A puzzle counts as solved
 * when its Field2_text column is nonzero: setSolved writes 1 there and getThemeComplRows filters
 * on it.
 */
package by.lantenor.logicpuzlesend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The database brain: the table theme of themes and the table brain of puzzles.
public class DBAdapter {

    // The table and columns that getAllRows and getRow read; each screen sets them before open().
    public static String KEY_NAME;
    /**
     * Static, so whichever screen set them last decides what getAllRows and getRow read on every
     * instance.
     */
    public static String DATABASE_TABLE;
    public static String[] ALL_KEYS;

    /**
     * Cursor columns of the puzzle queries: index 0 is _id, 1 the name, 2 the solved flag.
     */
    private static final String[] PUZZLE_KEYS = new String[]{"_id", "name", "Field2_text"};

    // The starter set: a theme, then its puzzles as name, text and answer.
    private static final String[][] STARTER_DATA = {
            {"Numbers",
                    "Next number", "What comes next: 2, 4, 8, 16, ...?", "32",
                    "Ages", "A father is 30 years older than his son. In 5 years he will be 4 times as old. How old is the son now?", "5",
                    "Eggs", "If 3 hens lay 3 eggs in 3 days, how many eggs do 6 hens lay in 6 days?", "12"},
            {"Words",
                    "Keys", "What has keys but opens no locks?", "piano",
                    "Wet", "What gets wetter the more it dries?", "towel",
                    "Holes", "What is full of holes but still holds water?", "sponge"},
            {"Logic",
                    "Heights", "Ann is taller than Bob, Bob is taller than Cid. Who is the shortest?", "Cid",
                    "Months", "How many months have 28 days?", "12",
                    "Race", "In a race you pass the runner in second place. In what place are you now?", "second"}};

    private final DatabaseHelper myDBHelper;
    /**
     * Null until open() runs, so every query and setSolved must come after open().
     */
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        myDBHelper = new DatabaseHelper(ctx);
    }

    public DBAdapter open() {
        db = myDBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        myDBHelper.close();
    }

    public Cursor getAllRows() {
        return db.query(DATABASE_TABLE, ALL_KEYS, null, null, null, null, null);
    }

    public Cursor getRow(long rowId) {
        return db.query(DATABASE_TABLE, ALL_KEYS, "_id=?", new String[]{String.valueOf(rowId)},
                null, null, null);
    }

    // The puzzles of a theme; theme 0 gives every puzzle.
    public Cursor getRowsForTheme(long themeId) {
        if (themeId == 0) {
            // Ordered by _id, so a list position stays tied to a fixed row: with the starter data,
            // position 4 is _id 5, the puzzle Wet.
            return db.query("brain", PUZZLE_KEYS, null, null, null, null, "_id");
        }
        return db.query("brain", PUZZLE_KEYS, "theme_id=?", new String[]{String.valueOf(themeId)},
                null, null, "_id");
    }

    /**
     * The int is widened to long, so 0 here also gives every puzzle.
     */
    public Cursor getThemeAllRows(int themeId) {
        return getRowsForTheme(themeId);
    }

    // The solved puzzles of a theme
    public Cursor getThemeComplRows(int themeId) {
        // Any nonzero flag counts; no order is asked for.
        return db.query("brain", PUZZLE_KEYS, "theme_id=? AND Field2_text<>0",
                new String[]{String.valueOf(themeId)}, null, null, null);
    }

    // Stores the puzzle as solved
    public void setSolved(long rowId) {
        ContentValues values = new ContentValues();
        // Writes 1 whatever the current value, so solving twice changes nothing more; an unknown
        // rowId updates no row.
        values.put("Field2_text", 1);
        db.update("brain", values, "_id=?", new String[]{String.valueOf(rowId)});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 with an empty onUpgrade: onCreate, and with it the seeding, runs only when
            // the file does not exist yet.
            super(context, "brain", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE theme (_id INTEGER PRIMARY KEY AUTOINCREMENT, theme TEXT NOT NULL)");
            // Field2_text defaults to 0, so the seeded puzzles start unsolved without setting it.
            db.execSQL("CREATE TABLE brain (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
                    + "Field2_text INTEGER NOT NULL DEFAULT 0, theme_id INTEGER NOT NULL, "
                    + "text TEXT NOT NULL, answer TEXT NOT NULL)");
            for (String[] theme : STARTER_DATA) {
                ContentValues values = new ContentValues();
                values.put("theme", theme[0]);
                // On a new AUTOINCREMENT table the themes get ids 1, 2, 3 in STARTER_DATA order,
                // and each puzzle stores the id of its theme.
                long themeId = db.insert("theme", null, values);
                // Steps through name, text, answer triples after the theme at index 0; a row of
                // length 10 gives i = 1, 4, 7, and a length not of the form 1 + 3k would read past
                // the end.
                for (int i = 1; i < theme.length; i += 3) {
                    values = new ContentValues();
                    values.put("name", theme[i]);
                    values.put("theme_id", themeId);
                    values.put("text", theme[i + 1]);
                    values.put("answer", theme[i + 2]);
                    db.insert("brain", null, values);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
