/*
 * Declares the file picker screen's binding: one final field per view the layout exposes, two
 * @Bindable variables for the UI params and the view model, and static factories that inflate the
 * layout or bind an existing view. Each factory without a component argument forwards to its
 * deprecated twin with DataBindingUtil's default component, and that twin asks ViewDataBinding for
 * the concrete subclass and casts the result. The setters are abstract, so the subclass decides
 * how a new value marks views for rebinding.
 */
package com.solvaria.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvaria.widget.R;
import com.solvaria.widget.picker.file.FilePickerUiParams;
import com.solvaria.widget.picker.file.FilePicker_ViewModel;
import com.zch.last.view.scale.ScaleImageView;

public abstract class ActivityFilePickerBinding extends ViewDataBinding {
    public final TextView pickedDesc;
    public final ScaleImageView pickerBack;
    public final TextView pickerConfirm;
    public final TextView pickerExtraBtn;
    public final TextView pickerPathBack;
    public final HorizontalScrollView pickerPathHorScroll;
    public final TextView pickerPathText;
    public final RecyclerView pickerRecycler;
    public final SearchView pickerSearch;
    public final TextView pickerTitle;
    /**
     * Observed variable; the implementation reads it on rebind to fill the path and title texts.
     */
    @Bindable
    protected FilePickerUiParams mFpUiParams;
    /**
     * Held for click handling; the implementation reads it when a button is pressed.
     */
    @Bindable
    protected FilePicker_ViewModel mVmFilePicker;

    public abstract void setFpUiParams(FilePickerUiParams filePickerUiParams);

    public abstract void setVmFilePicker(FilePicker_ViewModel filePicker_ViewModel);

    /**
     * localFieldCount is the number of observable variables the subclass registers; the view
     * arguments arrive already cast from the bindings array.
     */
    protected ActivityFilePickerBinding(Object bindingComponent, View root, int localFieldCount, TextView pickedDesc, ScaleImageView pickerBack, TextView pickerConfirm, TextView pickerExtraBtn, TextView pickerPathBack, HorizontalScrollView pickerPathHorScroll, TextView pickerPathText, RecyclerView pickerRecycler, SearchView pickerSearch, TextView pickerTitle) {
        super(bindingComponent, root, localFieldCount);
        this.pickedDesc = pickedDesc;
        this.pickerBack = pickerBack;
        this.pickerConfirm = pickerConfirm;
        this.pickerExtraBtn = pickerExtraBtn;
        this.pickerPathBack = pickerPathBack;
        this.pickerPathHorScroll = pickerPathHorScroll;
        this.pickerPathText = pickerPathText;
        this.pickerRecycler = pickerRecycler;
        this.pickerSearch = pickerSearch;
        this.pickerTitle = pickerTitle;
    }

    public FilePicker_ViewModel getVmFilePicker() {
        return this.mVmFilePicker;
    }

    public FilePickerUiParams getFpUiParams() {
        return this.mFpUiParams;
    }

    /**
     * Inflates into viewGroup, attaching only when attachToRoot is true.
     */
    public static ActivityFilePickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFilePickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        return (ActivityFilePickerBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_file_picker, viewGroup, attachToRoot, component);
    }

    /**
     * Inflates without a parent and without attaching, unlike the three-argument overload.
     */
    public static ActivityFilePickerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFilePickerBinding inflate(LayoutInflater layoutInflater, Object component) {
        return (ActivityFilePickerBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_file_picker, null, false, component);
    }

    public static ActivityFilePickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFilePickerBinding bind(View view, Object component) {
        // Passes this layout's id so the mapper can check the root view's tag against it.
        return (ActivityFilePickerBinding) bind(component, view, R.layout.activity_file_picker);
    }
}
