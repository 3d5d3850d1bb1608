package unnamed;

import androidx.fragment.app.FragmentActivity;

/** Base of the app's screens: a FragmentActivity, for getSupportFragmentManager(). */
public class BaseActivity extends FragmentActivity {
}
