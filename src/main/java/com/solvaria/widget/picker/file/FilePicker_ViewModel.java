package com.solvaria.widget.picker.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

// The picker's actions on the folder in its FilePickerUiParams: back cancels, 向上 goes to the
// parent folder, the extra button runs the host's action, confirm returns the folder as the result data.
public class FilePicker_ViewModel {
    private final Activity activity;
    private final FilePickerUiParams params;
    private final View.OnClickListener extra;

    public FilePicker_ViewModel(Activity activity, FilePickerUiParams params, View.OnClickListener extra) {
        this.activity = activity;
        this.params = params;
        this.extra = extra;
    }

    public void cancelPick() {
        // Finishes with RESULT_CANCELED and no data.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void backFolder() {
        File parent = params.getCurrentFile().getParentFile();
        // At the file system root there is no parent, and the folder stays as it is.
        if (parent != null) {
            params.setCurrentFile(parent);
        }
    }

    public void clickExtra(View view) {
        // The host supplies extra; this class only forwards the click to it.
        extra.onClick(view);
    }

    public void sendResult() {
        // Returns the folder now shown, as a file: Uri in the result data.
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(params.getCurrentFile())));
        activity.finish();
    }
}
