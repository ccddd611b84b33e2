/*
 * Inflates the file-picker layout and binds it to a FilePickerUiParams for the folder. The same
 * params instance is shared with a FilePicker_ViewModel, so folder changes made by the view model
 * show in the layout. The binding is returned after it becomes the activity's content.
 */
package com.solvaria.widget.picker.file;

import android.app.Activity;
import android.view.View;

import com.solvaria.widget.databinding.ActivityFilePickerBinding;

import java.io.File;

// Example: shows activity_file_picker in the given activity, bound to a folder.
public final class FilePickerExample {
    public static ActivityFilePickerBinding show(Activity activity, File folder, View.OnClickListener extra) {
        ActivityFilePickerBinding binding = ActivityFilePickerBinding.inflate(activity.getLayoutInflater());
        FilePickerUiParams params = new FilePickerUiParams(folder);
        binding.setFpUiParams(params);
        binding.setVmFilePicker(new FilePicker_ViewModel(activity, params, extra));
        // Applies the bound values now rather than on the next frame, so the returned views
        // already show the folder.
        binding.executePendingBindings();
        activity.setContentView(binding.getRoot());
        return binding;
    }
}
