// Stand-in for the amirarcane lock-screen library's PIN screen: a small working PIN entry,
// its views built in code. Sets a 4-digit PIN (entered twice) or checks the stored one.
package com.amirarcane.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EnterPinActivity extends Activity {

    private static final String EXTRA_SET_PIN = "set_pin";
    private static final String PREFS_FILE = "com.amirarcane.lockscreen";
    private static final String KEY_PIN = "pin";
    /** Result the app reads as "left without a PIN". */
    private static final int RESULT_BACK_PRESSED = 1;

    private TextView title;
    private EditText pinField;
    private boolean setPin;
    /** In set mode, the first entry waiting for its confirmation; null before it. */
    private String firstEntry;

    public static Intent getIntent(Context context, boolean setPin) {
        Intent intent = new Intent(context, EnterPinActivity.class);
        intent.putExtra(EXTRA_SET_PIN, setPin);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPin = getIntent().getBooleanExtra(EXTRA_SET_PIN, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        title = new TextView(this);
        title.setTextSize(20);
        root.addView(title);

        pinField = new EditText(this);
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(pinField);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOk();
            }
        });
        root.addView(ok);

        setContentView(root);
        title.setText(setPin ? "Enter a new 4-digit PIN" : "Enter your PIN");
    }

    private void onOk() {
        String entered = pinField.getText().toString();
        pinField.setText("");
        if (!entered.matches("[0-9]{4}")) {
            title.setText("The PIN must be exactly 4 digits");
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (setPin) {
            if (firstEntry == null) {
                firstEntry = entered;
                title.setText("Enter the PIN again to confirm");
            } else if (firstEntry.equals(entered)) {
                prefs.edit().putString(KEY_PIN, entered).commit();
                setResult(RESULT_OK);
                finish();
            } else {
                firstEntry = null;
                title.setText("The PINs do not match. Enter a new 4-digit PIN");
            }
        } else {
            if (entered.equals(prefs.getString(KEY_PIN, ""))) {
                setResult(RESULT_OK);
                finish();
            } else {
                title.setText("Wrong PIN, try again");
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_BACK_PRESSED);
        finish();
    }
}
