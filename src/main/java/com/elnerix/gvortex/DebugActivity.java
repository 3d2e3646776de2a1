/*
 * Shows the debug screen. It inflates the debug layout and keeps its error text view in a public
 * field. It then reads the "errorDetails" extra from the launching intent and, one second later,
 * runs an OverlayRunnable built with this activity, mode 3 and that text.
 */
package com.elnerix.gvortex;

import tasks.OverlayRunnable;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class DebugActivity extends Activity {

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- DECLARATIONS --------------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  public TextView errorText;

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- CREATION LIFECYCLE --------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setContentView(R.layout.activity_debug);

    errorText = findViewById(R.id.errorText);

    String errorDetails = getIntent().getStringExtra("errorDetails");

    // The no-argument Handler binds to the looper of the thread running onCreate, which is the
    // main thread, so the runnable runs on the UI thread after 1000 ms. errorDetails is null when
    // the intent has no such extra.
    new Handler().postDelayed(new OverlayRunnable(this, 3, errorDetails), 1000);
  }

}
