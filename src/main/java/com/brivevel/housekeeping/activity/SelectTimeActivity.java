/*
 * Screen class with no members; all behaviour comes from FragmentActivity.
 */
package com.brivevel.housekeeping.activity;

import android.support.v4.app.FragmentActivity;

public class SelectTimeActivity extends FragmentActivity {

}
