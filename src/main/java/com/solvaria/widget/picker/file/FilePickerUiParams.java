/*
 * An observable holder for the picker's current folder; setCurrentFile notifies BR.currentFile so
 * views bound to getCurrentFile refresh.
 */
package com.solvaria.widget.picker.file;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.solvaria.widget.BR;

import java.io.File;

public class FilePickerUiParams extends BaseObservable {
    private File currentFile;

    public FilePickerUiParams(File currentFile) {
        this.currentFile = currentFile;
    }

    @Bindable
    public File getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(File currentFile) {
        this.currentFile = currentFile;
        notifyPropertyChanged(BR.currentFile);
    }
}
