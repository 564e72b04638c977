package app.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Common parent of the app's screens: an AppCompatActivity whose layout brings its own toolbar,
 * which becomes the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
