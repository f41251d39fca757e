// Stand-in for androidx.core.app.ComponentActivity: a plain framework Activity.
package androidx.core.app;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
