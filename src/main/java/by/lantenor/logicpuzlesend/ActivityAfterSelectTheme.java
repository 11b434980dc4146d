/*
 * Shows the puzzles of one theme as a list, each row with its name and a red or green marker taken
 * from the Field2_text column, and opens a tapped puzzle in Activity_show_puzzle. onCreate sets
 * the static DBAdapter settings, opens the database, fills the list and then registers the click
 * handler, since both of the last two use myDb. The theme id arrives as the "fname" extra from
 * ActivityThemeList. A counter in shared preferences, raised in onDestroy, decides whether the
 * colour help dialog appears.
 */
package by.lantenor.logicpuzlesend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class ActivityAfterSelectTheme extends AppCompatActivity {

    DBAdapter myDb;
    private long Id_Theme;

    public static final String PREFS_NAME = "showhelpuz";
    int appReloadedADS = 0;

    final int RATERELOADED = 8;
    int appReloaded = 0;
    final String LOG_TAG = "myLogs";

    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_after_select_theme);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.choose_a_puzzle));

        // These DBAdapter fields are static, so they are shared with ActivityThemeList, which sets
        // them differently; they must be assigned before openDB so that they name the brain table
        // and the name and Field2_text columns bound below.
        DBAdapter.KEY_NAME = "name";
        DBAdapter.DATABASE_TABLE = "brain";
        DBAdapter.ALL_KEYS = new String[]{
                "_id",
                DBAdapter.KEY_NAME,
                "Field2_text"};

        Intent i = getIntent();
        // A missing extra gives 0, and 0 is the value openPuzzle treats as its own branch
        // when a row is tapped.
        Id_Theme = i.getLongExtra("fname", 0);

        openDB();
        populateListViewFromDB();
        registerListClickCallback();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        appReloadedADS = settings.getInt("appReloadedADS", 0);
        appReloaded = settings.getInt("appReloaded", 0);

        // Both counters read as 0 if never saved. The dialog shows only while appReloaded is 0 or
        // 1, so it stops once onDestroy has raised the counter twice; below Ice Cream Sandwich it
        // never shows.
        if ((appReloaded < 2) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // строим и показываем диалоговое окно, если пользователь впервые пользуется приложением
            DialogInfoColor dialogInfoColor = new DialogInfoColor();
            dialogInfoColor.show(getFragmentManager(), "login");
        }

    }


    private void populateListViewFromDB() {
        // The cursor is handed to startManagingCursor, which ties its deactivation and closing to
        // this activity's lifecycle while the list still reads from it.
        cursor = myDb.getRowsForTheme(Id_Theme);
        startManagingCursor(cursor);

        //захват данных
        String[] fromFieldNames = new String[]{DBAdapter.KEY_NAME, "Field2_text"};
        // The two arrays pair up by position: the name goes to text11, and Field2_text goes to
        // ivCompl, which MyViewBinder draws.
        int[] toViewIDs = new int[]{R.id.text11, R.id.ivCompl};

        //создание адаптера, с помощью которого курсор и ListView свяжутся друг с другом
        SimpleCursorAdapter myCursorAdapter =
                new SimpleCursorAdapter(
                        this,        //текущий контекст
                        R.layout.item_layout, //существующий макет
                        cursor,                     //текущий курсор
                        fromFieldNames,             //поля - объекты
                        toViewIDs                   //элементы R.id.* в item_layout.xml
                );

        // Find ListView to populate
        ListView lvItems = (ListView) findViewById(R.id.listview_after_theme);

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


    //ЗАПУСК СЛУШАТЕЛЯ НАЖАТИЙ
    private void registerListClickCallback() {
        ListView lv = (ListView) findViewById(R.id.listview_after_theme);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // id is the row's _id as supplied by the cursor adapter; position is the list
                // index and is passed on unchanged.
                openPuzzle(id, position);
            }
        });
    }


    // Открытие выбранной головоломки
    private void openPuzzle(long id, int position) {
        // If getRow yields no row, moveToFirst is false and nothing starts; the cursor is closed
        // in either case.
        Cursor myCursor = myDb.getRow(id);
        if (myCursor.moveToFirst()) {
            Intent myIntent = new Intent(this,
                    Activity_show_puzzle.class);
            // Theme 0 sends zeros and Type_show 1 in place of the row's id and the theme; any
            // other theme sends the row's first column and the real theme id, without Type_show.
            if (Id_Theme == 0) {
                Log.e(LOG_TAG, "Id_Theme==0");
                myIntent.putExtra("Id_pos", position);
                myIntent.putExtra("f_Id", 0);
                myIntent.putExtra("Id_Theme", 0);
                myIntent.putExtra("Type_show", 1);
            } else {
                Log.e(LOG_TAG, "Id_Theme==неизвестно");
                myIntent.putExtra("Id_pos", position);
                myIntent.putExtra("f_Id", myCursor.getLong(0));
                myIntent.putExtra("Id_Theme", Id_Theme);

            }

            startActivity(myIntent);

        }
        myCursor.close();
    }


    //При нажатии действий
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // CLEAR_TOP removes activities above an existing ActivityThemeList in the task, so
                // going up does not stack a second theme list.
                Intent upIntent = new Intent(this, ActivityThemeList.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDB();

        // The counter is written only while below RATERELOADED + 1, which is 9: a stored 8 becomes
        // 9, and every later destroy leaves it at 9.
        if (appReloaded < RATERELOADED + 1) {
            appReloaded = appReloaded + 1;
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("appReloaded", appReloaded);
            editor.commit();
        }
    }


    class MyViewBinder implements SimpleCursorAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            // Only ivCompl is handled here: a Field2_text of 0 gives the red oval and any other
            // value the green one. Returning false for other views lets SimpleCursorAdapter bind
            // them itself, which puts the name into text11.
            switch (view.getId()) {

                case R.id.ivCompl:

                    if (cursor.getInt(cursor.getColumnIndex("Field2_text")) == 0) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(
                                R.drawable.shape_oval_red));
                    } else {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(
                                R.drawable.shape_oval_green));
                    }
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
