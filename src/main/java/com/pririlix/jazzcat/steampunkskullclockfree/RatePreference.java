/*
 * Settings entry that, when tapped, sends an ACTION_VIEW intent for the address in the
 * link_market_rate string resource. Each constructor installs the same listener, so the preference
 * behaves the same whichever one the inflater calls.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public class RatePreference extends Preference {

  public RatePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initClickListener(context);
  }

  public RatePreference(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    initClickListener(context);
  }

  private void initClickListener(final Context context) {
    setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The resource is read at click time through the context captured when the listener was
        // installed.
        intent.setData(Uri.parse(context.getResources().getString(R.string.link_market_rate)));
        context.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
      }
    });
  }
}
