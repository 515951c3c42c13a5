/*
 * Matches resolved share targets against a fixed list of app package names, and caches the matched
 * ResolveInfo on the enum constant so that getResolveInfo can return it later.
 */
package com.zenvonia.model;

import android.content.pm.ResolveInfo;

public enum FavouredShareableApp {

  FACEBOOK("com.facebook.katana"),
  FACEBOOK_MESSENGER("com.facebook.orca"),
  GOOGLE_ALLO("com.google.android.apps.fireball"),
  GOOGLE_HANGOUTS("com.google.android.talk"),
  GOOGLE_INBOX("com.google.android.apps.inbox"),
  GOOGLE_MAIL("com.google.android.gm"),
  SKYPE("com.skype.raider"),
  SLACK("com.Slack"),
  SNAPCHAT("com.snapchat.android"),
  THREEMA("ch.threema.app"),
  TWITTER("com.twitter.android"),
  WHATSAPP("com.whatsapp");

  private final String mPackageName;
  /**
   * Shared by every user of the constant; it stays null until fromResolveInfo matches, and each
   * later match overwrites it.
   */
  private ResolveInfo mResolveInfo;

  FavouredShareableApp(final String packageName) {
    mPackageName = packageName;
  }

  // Returns the matching app and remembers the given ResolveInfo on it, or null if none matches.
  public static FavouredShareableApp fromResolveInfo(final ResolveInfo resolveInfo) {
    for (final FavouredShareableApp app : values()) {
      // Exact, case-sensitive match, so "com.Slack" needs the capital S; resolveInfo and its
      // activityInfo must be non-null.
      if (app.mPackageName.equals(resolveInfo.activityInfo.packageName)) {
        app.mResolveInfo = resolveInfo;
        return app;
      }
    }
    return null;
  }

  public String getPackageName() {
    return mPackageName;
  }

  public ResolveInfo getResolveInfo() {
    return mResolveInfo;
  }

}
