/*
 * Stand-in for appcompat's AppCompatActivity (the registry serves appcompat only as AARs whose
 * dependencies are partly missing): the plain framework Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
