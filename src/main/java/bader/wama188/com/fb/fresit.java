/*
 * The screen that MainActivity opens when the user confirms exit; the app gives it no content.
 */
package bader.wama188.com.fb;

import android.support.v7.app.AppCompatActivity;

public class fresit extends AppCompatActivity {
}
