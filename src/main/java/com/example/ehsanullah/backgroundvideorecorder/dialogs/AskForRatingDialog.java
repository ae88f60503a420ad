/*
 * Shows a three-choice prompt asking the user to rate the app and stores the answer under the
 * RATING_DIALOG_ALREADY_SHOWN preference as ALREADY_RATED, ASK_ME_LATER or NO_THANKS. The
 * constructor sets the layout and wires the three text views, so the dialog is ready as soon as it
 * is built. Each click writes its value and then dismisses. Only the rate choice leaves the app:
 * it opens the store listing through the market scheme and falls back to a web page.
 */
package com.example.ehsanullah.backgroundvideorecorder.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.ehsanullah.backgroundvideorecorder.R;
import com.example.ehsanullah.backgroundvideorecorder.utils.SharedPreferenceUtility;

public class AskForRatingDialog extends Dialog implements View.OnClickListener {
    public AskForRatingDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_ask_for_rating);

        initializations();
    }

    private void initializations() {
        findViewById(R.id.tv_rate_now).setOnClickListener(this);
        findViewById(R.id.tv_ask_me_later).setOnClickListener(this);
        findViewById(R.id.tv_no_thanks).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_rate_now: {
                rateApp();

                // ALREADY_RATED is written as soon as rateApp returns, so it is stored even if the
                // user leaves the store without rating.
                SharedPreferenceUtility.setPreference(getContext(), "RATING_DIALOG_ALREADY_SHOWN", "ALREADY_RATED");

                dismiss();
                break;
            }
            case R.id.tv_ask_me_later: {
                SharedPreferenceUtility.setPreference(getContext(), "RATING_DIALOG_ALREADY_SHOWN", "ASK_ME_LATER");

                dismiss();
                break;
            }
            case R.id.tv_no_thanks: {
                SharedPreferenceUtility.setPreference(getContext(), "RATING_DIALOG_ALREADY_SHOWN", "NO_THANKS");

                dismiss();
                break;
            }
        }
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=com.example.recorderapp");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            getContext().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Fall back to the web store when no market app is installed
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.example.recorderapp")));
        }
    }
}
