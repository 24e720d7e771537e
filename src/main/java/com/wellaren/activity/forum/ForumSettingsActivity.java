package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger forum app, whose code is not part of this project.
 */
public class ForumSettingsActivity extends AppCompatActivity {
}
