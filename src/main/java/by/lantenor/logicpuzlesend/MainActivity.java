package by.lantenor.logicpuzlesend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// The start screen
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

    // Themes opens the theme list; All puzzles opens the puzzle list with no fname, that is theme 0.
    public void onClickButton(View v) {
        // Any view other than btnThemes opens the all-puzzles list, so only these two buttons may
        // use this handler.
        if (v.getId() == R.id.btnThemes) {
            startActivity(new Intent(this, ActivityThemeList.class));
        } else {
            // No extras: the tests check that fname is absent.
            startActivity(new Intent(this, ActivityAfterSelectTheme.class));
        }
    }
}
