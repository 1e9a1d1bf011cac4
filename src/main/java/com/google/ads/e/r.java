package com.google.ads.e;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.ads.bp;
import com.google.ads.bq;
import com.google.ads.br;

import java.io.File;

/**
 * Applies configuration settings to the AdMob WebView.
 */
public final class r {

  /**
   * Applies configuration settings to the AdMob WebView.
   *
   * @param webSettings a property setter for the WebView
   * @param adContext holds the context and the ad settings
   */
  public static void a(final WebSettings webSettings, final br adContext) {
    Context applicationContext = (Context) adContext.f.a();
    bq adSettings = (bq) ((bp) adContext.d.a()).a.a();
    webSettings.setAppCacheEnabled(true);
    webSettings.setAppCacheMaxSize((Long) adSettings.i.a());
    File appCache = new File(applicationContext.getCacheDir(), "admob");
    webSettings.setAppCachePath(appCache.getAbsolutePath());
    webSettings.setDatabaseEnabled(true);
    webSettings.setDatabasePath(applicationContext.getDatabasePath("admob").getAbsolutePath());
    webSettings.setDomStorageEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
  }
}
