/*
 * Wraps one Activity to show toasts, alert dialogs and a spinner progress dialog, and to manage a
 * custom action bar title. The dialog and toast methods post their work with runOnUiThread, so
 * they may be called from background threads. One alert dialog and one progress dialog are tracked
 * in fields. The dialog-showing methods each call dismiss first, which closes and clears both
 * fields, so a new alert also hides any progress. setUpActionBar installs the custom view whose
 * title view setTitle later looks up.
 */
package com.zenrevex.hotellocator.android;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovel.hotellocator.android.R;

public class ViewHelper {

  /**
   * These two fields are read and written only inside UI-thread runnables.
   */
  AlertDialog dialog = null;
  ProgressDialog progressDialog = null;
  Activity activity = null;

  public ViewHelper(Activity activity) {
    this.activity = activity;
  }

  /**
   * duration is passed straight to Toast.makeText, such as Toast.LENGTH_SHORT or LENGTH_LONG.
   */
  public void showToast(final String msg, final int duration) {
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        Toast.makeText(activity, msg, duration).show();
      }
    });

  }

  /**
   * Relies on setUpActionBar having installed the custom view, and on actionbar_title being a
   * TextView. It returns false with no change below HONEYCOMB.
   */
  public boolean setTitle(CharSequence title) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar actionBar = activity.getActionBar();
      ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(title);
      return true;
    } else {
      return false;
    }

  }

  /**
   * Touches the view directly on the calling thread, so this must run on the UI thread; the same
   * holds for setText.
   */
  public void setVisibility(int id, int status) {
    activity.findViewById(id).setVisibility(status);
  }

  public void showToast(final int resId, final int duration) {
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        Toast.makeText(activity, resId, duration).show();
      }
    });

  }

  /**
   * Not cancelable, so the back key cannot close it; only the OK button, which triggers listener,
   * does.
   */
  public void showInfo(final String title, final String msg,
      final DialogInterface.OnClickListener listener) {
    dismiss();
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(R.string.ok,
                listener)
            .create();

        dialog.show();

      }
    });

  }

  public void showConfirmation(final String title, final String msg,
      final DialogInterface.OnClickListener listener1,
      final DialogInterface.OnClickListener listener2) {
    dismiss();

    // The dismiss runnable was posted first, so any previous dialog closes before this one is
    // built.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(R.string.yes,
                listener1)
            .setNegativeButton("No",
                listener2)
            .create();

        dialog.show();

      }
    });

  }

  public void showConfirmation(final String title, final String msg,
      final DialogInterface.OnClickListener listener1) {
    dismiss();

    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(R.string.yes,
                listener1)
            .setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
            .create();

        dialog.show();

      }
    });

  }

  public void showInfo(final int resId) {
    dismiss();
    // The string is resolved on the calling thread before the runnable is posted.
    final String msg = activity.getString(resId);
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        dialog = new AlertDialog.Builder(activity)
            .setMessage(msg)
            .setPositiveButton(R.string.ok, null).create();

        dialog.show();
      }
    });
  }

  public void showInfo(final String msg) {
    dismiss();
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        dialog = new AlertDialog.Builder(activity)
        .setMessage(msg)
        .setPositiveButton(R.string.ok, null).create();

    dialog.show();
      }
    });
   
  }

  public void showError(final String msg) {
    dismiss();
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        dialog = new AlertDialog.Builder(activity)
        .setTitle("Error")
        .setMessage(msg)
        .setPositiveButton(R.string.ok, null).create();

    dialog.show();
        
      }
    });
  }

  public void showProgress(final int resId, final boolean isEnableCancel) {
    showProgress(activity.getString(resId), isEnableCancel);
  }

  public void showProgress(final String info, final boolean isEnableCancel) {

    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Here dismiss runs inside the UI runnable, so it executes immediately and clears any open
        // dialog before the new progress dialog is assigned.
        dismiss();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(info);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touching outside never cancels. isEnableCancel decides only whether the back key can
        // cancel.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(isEnableCancel);
        progressDialog.show();
      }
    });

  }

  public void dismiss() {
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (progressDialog != null) {
          progressDialog.dismiss();
          // Clearing the fields makes a repeated dismiss a no-op.
          progressDialog = null;
        }

        if (dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
      }
    });

  }

  public void setText(int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  public void setUpActionBar() {
    setUpActionBar(false);
  }

  public void setUpActionBar(boolean isEnableBackHome) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar actionBar = activity.getActionBar();

      if (actionBar != null) {
        // setDisplayOptions replaces every display flag with only DISPLAY_SHOW_CUSTOM. The
        // following calls then turn home-as-up and the title flag back on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(R.layout.actionbar_titile);
        actionBar.setDisplayHomeAsUpEnabled(isEnableBackHome);
        actionBar.setDisplayShowTitleEnabled(true);
      }
    }
  }

  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      // The Up/home button finishes the activity. Other ids return false, so the caller can go on
      // handling them.
      case android.R.id.home:
        activity.finish();
        return true;

      default:
        break;
    }

    return false;
  }

}
