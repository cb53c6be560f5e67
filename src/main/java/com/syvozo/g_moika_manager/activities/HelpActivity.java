/*
 * Shows a fixed help page for one box: the toolbar title, a heading built from the box number
 * passed in the intent, and the help text. Both the toolbar's back button and the system back key
 * leave with a slide-out animation.
 */
package com.syvozo.g_moika_manager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;

/**
 * Tells the manager what to do with an inactive box. The "BOX_NUM" extra is the box number as
 * text.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        String boxNumber = getIntent().getStringExtra("BOX_NUM");
        // A missing extra becomes an empty string, so the heading's placeholder is filled with
        // nothing instead of the word null.
        if (boxNumber == null) {
            boxNumber = "";
        }

        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.core_help_title));
        ((TextView) findViewById(R.id.help_box_title)).setText(getString(R.string.core_help_box_inactive, boxNumber));
        ((TextView) findViewById(R.id.help_text)).setText(getString(R.string.core_help_box_inactive_text));

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super, so the reverse slide replaces the default exit animation of the
        // finishing screen. The toolbar button reaches it through onBackPressed as well.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
