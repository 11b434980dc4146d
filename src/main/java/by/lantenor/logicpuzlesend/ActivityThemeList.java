/*
 * Lists every row of the theme table with its name and a "completed X from Y" line, and opens
 * ActivityAfterSelectTheme for the tapped theme. onCreate points the static DBAdapter settings at
 * the theme table, opens the database, fills the list and registers the click handler. The tapped
 * theme's id travels as the "fname" extra, which the next screen reads as its theme id. The
 * database stays open until onDestroy.
 */
package by.lantenor.logicpuzlesend;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ActivityThemeList extends AppCompatActivity {


    DBAdapter myDb;

    // Тег для отладочных сообщений
    final String LOG_TAG = "myLogs";
    DBAdapter db;
    Cursor cursor;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.themelist);


        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.select_theme));

        // These statics are shared with ActivityAfterSelectTheme, which sets them to the brain
        // table; they are set here before openDB to name the theme table and its _id and theme
        // columns.
        DBAdapter.KEY_NAME = "theme";
        DBAdapter.DATABASE_TABLE = "theme";
        DBAdapter.ALL_KEYS = new String[]{
                "_id",
                DBAdapter.KEY_NAME};

        openDB();
        populateListViewFromDB();
        registerListClickCallback();


    }

    // Заполнение списка тем из БД
    private void populateListViewFromDB() {

        // This local cursor is separate from the cursor field; startManagingCursor lets the
        // activity lifecycle deactivate and close it.
        Cursor cursor = myDb.getAllRows();

        //ПЕРЕДАЕМ КУРСОР В ЖИЗНЕННЫЙ ЦИКЛ АКТИВИТИ
        startManagingCursor(cursor);

        //захват данных
        String[] fromFieldNames = new String[]{DBAdapter.KEY_NAME, "_id"};
        // _id is mapped to text22 only so that MyViewBinder gets that view; the binder replaces
        // the raw id with the progress text.
        int[] toViewIDs = new int[]{R.id.text11, R.id.text22};

        //создание адаптера, с помощью которого курсор и ListView свяжутся друг с другом
        SimpleCursorAdapter myCursorAdapter =
                new SimpleCursorAdapter(
                        this,        //текущий контекст
                        R.layout.item_layout_theme, //существующий макет
                        cursor,                     //текущий курсор
                        fromFieldNames,             //поля - объекты
                        toViewIDs                   //элементы R.id.* в item_layout_theme.xml
                );

        // Find ListView to populate
        ListView lvItems = (ListView) findViewById(R.id.listview1);

        myCursorAdapter.setViewBinder(new MyViewBinder());

        //устанавливаем адаптер для ListView
        lvItems.setAdapter(myCursorAdapter);
    }

    //открытие базы
    private void openDB() {
        myDb = new DBAdapter(this);
        myDb.open();
    }

    // закрытие базы
    private void closeDB() {
        myDb.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDB();
    }


    //ЗАПУСК СЛУШАТЕЛЯ НАЖАТИЙ
    private void registerListClickCallback() {
        ListView lv =(ListView) findViewById(R.id.listview1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // id is the _id of the tapped row as supplied by the cursor adapter.
                openTheme(id);
            }
        });
    }


    private void openTheme(long id) {
        // If no row is found, nothing is launched; the cursor is closed either way.
        Cursor myCursor = myDb.getRow(id);
        if (myCursor.moveToFirst()) {
            Intent myIntent = new Intent(this,
                    ActivityAfterSelectTheme.class);
            // The row's first column is sent as a long under "fname", and ActivityAfterSelectTheme
            // reads it with getLongExtra.
            myIntent.putExtra("fname", myCursor.getLong(0));
            startActivity(myIntent);

        }
        myCursor.close();
    }

    //При нажатии действий
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns to MainActivity, clearing activities above an existing instance of it
                // in the task.
                Intent upIntent = new Intent(this, MainActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //класс, отвечающий за вывод данных
    class MyViewBinder implements SimpleCursorAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            // For text22, two queries run on the row's theme id each time the row is bound, and
            // their row counts fill the text. For a theme with 5 completed rows out of 12, it
            // reads the completed string, 5, the from string and 12, separated by spaces. Both
            // cursors are closed before returning. Returning false leaves text11 to the adapter's
            // default text binding.
            switch (view.getId()) {
                case R.id.text22:
                    int nColIndex = cursor.getColumnIndex("_id");

                    Cursor cursor1 = myDb.getThemeAllRows(cursor.getInt(nColIndex));
                    Cursor cursor2 = myDb.getThemeComplRows(cursor.getInt(nColIndex));

                    TextView tv = (TextView) view;

                    String sometext = getString(R.string.completed);
                    sometext += " " + String.valueOf(cursor2.getCount()) + " ";
                    sometext += getString(R.string.from);
                    sometext += " " + String.valueOf(cursor1.getCount());
                    tv.setText(sometext);
                    cursor1.close();
                    cursor2.close();

                    break;
                default:
                    // мы не обрабатываем остальные
                    return false;
            }
            return true;
            // возвращаем true в случае успешной обработки
        }
    }

    //класс для обращения к БД
    class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            // Uses a database named "brain" at version 1 with the default cursor factory.
            super(context, "brain", null, 1);
        }

        //метод создаёт таблицы
        public void onCreate(SQLiteDatabase db) {
            Log.e(LOG_TAG, "--- onCreate database ---");

            db.execSQL("");
        }

        //метод обновления базы данных
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }

    }
}
