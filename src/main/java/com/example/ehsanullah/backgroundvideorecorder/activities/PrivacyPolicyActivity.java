/*
 * Shows the privacy policy by reading an HTML raw resource into a string and rendering it in a
 * WebView, with an up arrow in the action bar that closes the screen.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.example.ehsanullah.backgroundvideorecorder.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private WebView wvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        initViews();
        loadPrivacyPolicy();
    }

    private void initViews() {
        setTitle("Privacy Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wvPrivacyPolicy = findViewById(R.id.wv_privacy_policy);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // With no break or return true, the up arrow finishes the activity and control then
            // falls through to the superclass handler, whose result is returned.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPrivacyPolicy() {
        StringBuilder text = new StringBuilder();
        InputStream is = getResources().openRawResource(R.raw.privacy_policy);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;

        // If reading throws, the stack trace is printed and whatever text was appended so far is
        // still loaded below.
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets its own back; a word that ends
                // one line stays apart from the first word of the next.
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The text is handed over as HTML in UTF-8 with no base or history URL, so the raw file's
        // markup is rendered rather than shown as plain text.
        wvPrivacyPolicy.loadDataWithBaseURL(null, text.toString(), "text/html", "UTF-8", null);
    }
}
