// Stand-in for the support library's v7 AppCompatActivity (not served): the support FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
