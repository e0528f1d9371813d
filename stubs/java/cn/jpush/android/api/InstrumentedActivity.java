// Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity (no push service here).
package cn.jpush.android.api;

import android.app.Activity;

/**
 * Base activity of the push SDK; here a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
