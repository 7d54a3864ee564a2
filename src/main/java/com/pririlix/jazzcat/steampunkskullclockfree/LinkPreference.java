/*
 * Settings entry that, when tapped, opens the address held in the link_market_more string resource
 * by sending an ACTION_VIEW intent. Both constructors install the same click listener, so the link
 * works whichever constructor the preference inflater calls.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public class LinkPreference extends Preference {

  public LinkPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initClickListener(context);
  }

  public LinkPreference(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    initClickListener(context);
  }

  private void initClickListener(final Context context) {
    setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
        // The string is read from the resources at click time, not when the preference is built.
        intent.setData(Uri.parse(context.getResources().getString(R.string.link_market_more)));
        context.startActivity(intent);
      // Returning true reports the click as handled.
      return true;
      }
    });
  }
}
