/*
 * Launcher screen that shows one dialog with two ways forward: open the settings screen, or go on
 * to set this live wallpaper. Dialog id 0 is built in onCreateDialog and shown through showDialog,
 * both at start and again after settings returns (request code 2). Returning from the wallpaper
 * picker (request code 1) ends the activity. On Jelly Bean and later the picker opens on this
 * wallpaper's service directly; earlier versions open the generic chooser and show the
 * select_toast message.
 */
package com.pririlix.jazzcat.steampunkskullclockfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

public class LiveWallpaperActivity extends Activity {

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1: returned from the wallpaper chooser, 2: returned from the settings screen
    if (requestCode == 1) {
      // The activity ends whatever result code the picker returns.
      finish();
    } else if (requestCode == 2) {
      // The dialog closed when a button was clicked, so it is shown again here.
      showDialog(0);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A window feature must be requested before any content is added, so this comes ahead of
    // showing the dialog.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    showDialog(0);
  }

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than 0 skips the switch and returns null.
		Dialog dialog = null;
		switch (id) {
		
		    case 0:
		        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		        
		        View layout = inflater.inflate(R.layout.dialog_main, (ViewGroup) findViewById(R.id.dialog_main));
		        
		        dialog = new AlertDialog.Builder(this)
		            .setTitle(R.string.app_name)
		            .setView(layout)
		            .setCancelable(true)
		            .setNegativeButton(R.string.button_settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  Intent settingsActivity = new Intent(getBaseContext(), LiveWallpaperPreferences.class);
                  startActivityForResult(settingsActivity, 2);
                }
              })
		            .setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
                    // The toast is made up front so the failure path below can reuse it with
                    // different text.
                    final Toast toast = Toast.makeText(getApplicationContext(), R.string.select_toast, Toast.LENGTH_LONG);
		                  Intent intent = new Intent();
		                  // From Jelly Bean on, ACTION_CHANGE_LIVE_WALLPAPER with the component
		                  // extra selects this wallpaper's service. Older versions have only the
		                  // generic chooser, so the toast is shown there to tell the user what to
		                  // pick.
		                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, 
		                        new ComponentName(getApplicationContext(), LiveWallpaperService.class));
		                  } else {
		                    toast.show();
		                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		                  }
		                  try{
		                    startActivityForResult(intent, 1);
		                  } catch (ActivityNotFoundException e) {
		                    toast.cancel();
		                    toast.setText(R.string.no_chooser);
		                    toast.setDuration(Toast.LENGTH_LONG);
		                    toast.show();
		                    dialog.dismiss();
		                    finish();
		                  }
		                }
		            })
		            .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {
		                    // The dialog is cancelable, so backing out of it lands here and ends
		                    // the activity.
		                    dialog.dismiss();
		                    finish();
		                }
		            })
		            .create();

		    break;
		}
		
		return dialog;
	}
}
