package by.lantenor.logicpuzlesend;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one puzzle by its row; a right answer marks it solved.
 */
public class Activity_show_puzzle extends AppCompatActivity {

    DBAdapter myDb;
    private long f_Id;
    /**
     * Stays null when no row is found, and equalsIgnoreCase(null) is false, so every answer then
     * counts as wrong.
     */
    private String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_puzzle);

        // As on the other screens, the table and columns are set before the database is opened.
        DBAdapter.KEY_NAME = "name";
        DBAdapter.DATABASE_TABLE = "brain";
        DBAdapter.ALL_KEYS = new String[]{
                "_id",
                DBAdapter.KEY_NAME,
                "Field2_text",
                "text",
                "answer"};

        myDb = new DBAdapter(this);
        myDb.open();

        // From the list with no theme only the position in the list of every puzzle is sent
        // (Type_show 1); otherwise f_Id is the puzzle's _id.
        Intent i = getIntent();
        if (i.getIntExtra("Type_show", 0) == 1) {
            Cursor all = myDb.getRowsForTheme(0);
            // A position past the end leaves f_Id at 0, and no AUTOINCREMENT _id is 0, so the
            // screen stays empty.
            if (all.moveToPosition(i.getIntExtra("Id_pos", 0))) {
                // Column 0 is _id, as in DBAdapter.PUZZLE_KEYS.
                f_Id = all.getLong(0);
            }
            all.close();
        } else {
            f_Id = i.getLongExtra("f_Id", 0);
        }

        Cursor myCursor = myDb.getRow(f_Id);
        if (myCursor.moveToFirst()) {
            // Indexes follow ALL_KEYS set above: 1 name, 3 text, 4 answer. Reordering that array
            // shifts them.
            getSupportActionBar().setTitle(myCursor.getString(1));
            ((TextView) findViewById(R.id.tvText)).setText(myCursor.getString(3));
            answer = myCursor.getString(4);
        }
        myCursor.close();
    }

    // Checks the answer; a right one stores the puzzle as solved
    public void onClickCheck(View v) {
        // Trimmed and case-blind, so " 32 " matches "32" and "Piano" matches "piano".
        String text = ((EditText) findViewById(R.id.etAnswer)).getText().toString().trim();
        if (text.equalsIgnoreCase(answer)) {
            myDb.setSolved(f_Id);
            Toast.makeText(this, R.string.right, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDb.close();
    }
}
