/*
 * Holds one listed app's display name, package name, icon and background drawable; the fields are
 * final and set only by the constructor.
 */
package model;

import android.graphics.drawable.Drawable;

/** An app of the booster's list. */
public class AppItem {
  public final String appName;
  public final String packageName;
  public final Drawable icon;
  public final Drawable background;

  public AppItem(String appName, String packageName, Drawable icon, Drawable background) {
    this.appName = appName;
    this.packageName = packageName;
    this.icon = icon;
    this.background = background;
  }
}
