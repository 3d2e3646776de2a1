/*
 * Relaunches an installed app. It reads a package name from the "package" extra, starts that
 * package's launch intent without a transition animation, and finishes itself.
 */
package com.elnerix.gvortex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import base.BaseActivity;

import java.util.Objects;

public class RefreshActivity extends BaseActivity {

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- SYSTEM DEFAULTS LIFECYCLE -------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(R.layout.activity_refresh);

    PackageManager packageManager = this.getPackageManager();
    String packageName = this.getIntent().getStringExtra("package");

    // requireNonNull throws NullPointerException when the extra is absent, and that happens before
    // finish is reached. A package with no launcher activity yields a null intent and is skipped.
    Intent intent = packageManager.getLaunchIntentForPackage(Objects.requireNonNull(packageName));

    if (intent != null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      this.startActivity(intent);
    }

    this.finish();
  }

}
