/*
 * Asks whether to keep changes and reports the answer to CropActivity: both buttons finish with
 * RESULT_OK and a boolean "save" extra, false for cancel and true for save.
 */
package com.obmeren.plugins.smartcropper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.camera.scanner.ocr.pdf.creator.doc.R;

public class SaveChangeDialogActivity extends Activity {

    TextView cancelView;
    TextView saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_change_dialog);
        bindViews();
        initHook();
        setListeners();
    }

    private void bindViews() {
        cancelView = findViewById(R.id.cancel);
        saveView = findViewById(R.id.save);
    }

    private void initHook() {

    }

    private void setListeners() {
        // The launching intent is reused as the result intent, so any extras it carried come back
        // along with "save".
        Intent i = getIntent();
        cancelView.setOnClickListener(v -> onCancelClick(i, v));
        saveView.setOnClickListener(v -> onSaveClick(i, v));
    }

    private void onCancelClick(Intent resultIntent, View v) {
        resultIntent.putExtra("save", false);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void onSaveClick(Intent resultIntent, View v) {
        resultIntent.putExtra("save", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
