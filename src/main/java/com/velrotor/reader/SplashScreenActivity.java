package com.velrotor.reader;

import android.content.Intent;
import android.os.Bundle;

import dk.velrotor.news_modules.UniverseActivity;

/**
 * The launcher: it opens the main screen. Java, as its generated base is package-private.
 */
public class SplashScreenActivity extends Hilt_SplashScreenActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The launch intent's extras and data pass on unchanged to the main screen.
    startActivity(new Intent(this, UniverseActivity.class).putExtras(getIntent()).setData(getIntent().getData()));
    // Finished, so Back never returns here.
    finish();
  }
}
