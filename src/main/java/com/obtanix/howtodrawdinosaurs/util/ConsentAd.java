/*
 * Shows a non-cancellable yes/no consent dialog on first use and stores the answer in the private
 * preferences file consent_ad under the key npa; later calls read that answer back instead of
 * asking, and both paths end in MyApplication.setNPA.
 */
package com.obtanix.howtodrawdinosaurs.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.obtanix.howtodrawdinosaurs.MyApplication;
import com.obtanix.howtodrawdinosaurs.R;

/**
 * Asks once whether ads may be personalised and keeps the answer. At every launch the answer goes
 * to MyApplication.setNPA: "no" means non-personalised ads (npa=1).
 */
public class ConsentAd {

    public void init(Activity activity) {
        final MyApplication app = (MyApplication) activity.getApplication();
        final SharedPreferences prefs = activity.getSharedPreferences("consent_ad", Context.MODE_PRIVATE);
        // Whether the key exists, not its value, decides whether to ask, so a stored false also
        // skips the dialog; the default true is never reached once the key is there.
        if (prefs.contains("npa")) {
            app.setNPA(prefs.getBoolean("npa", true));
            return; }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the negative button gives true; the positive button gives false.
                boolean npa = i == DialogInterface.BUTTON_NEGATIVE;
                prefs.edit().putBoolean("npa", npa).apply();
                app.setNPA(npa);
                dialogInterface.dismiss(); } };
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(R.string.consent_message);
        // Back or an outside tap cannot close it unanswered, which would leave npa unset and ask
        // again next launch.
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.consent_no, answer);
        dialog.setPositiveButton(R.string.consent_yes, answer);
        dialog.create().show(); }

}
