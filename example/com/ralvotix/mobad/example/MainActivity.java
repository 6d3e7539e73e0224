package com.ralvotix.mobad.example;

import android.app.Activity;

/**
 * The publisher's main screen, which the splash hands over to.
 */
public class MainActivity extends Activity {
}
