package com.garbetra.ui.activity;

/**
 * A screen that shows the results of a search made in SearchFragment.
 */
public abstract class SearchableActivity extends BaseActivity {
}
