package com.solvaria.widget.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.solvaria.widget.BR;
import com.solvaria.widget.R;
import com.solvaria.widget.generated.callback.OnClickListener;
import com.solvaria.widget.picker.file.FilePickerUiParams;
import com.solvaria.widget.picker.file.FilePicker_ViewModel;
import com.zch.last.view.scale.ScaleImageView;

import java.io.File;

public class ActivityFilePickerBindingImpl extends ActivityFilePickerBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final LinearLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.picker_search, 7);
        sViewsWithIds.put(R.id.picker_path_hor_scroll, 8);
        sViewsWithIds.put(R.id.picker_recycler, 9);
        sViewsWithIds.put(R.id.picked_desc, 10);
    }

    public ActivityFilePickerBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private ActivityFilePickerBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 1, (TextView) objArr[10], (ScaleImageView) objArr[1], (TextView) objArr[6], (TextView) objArr[5], (TextView) objArr[4], (HorizontalScrollView) objArr[8], (TextView) objArr[3], (RecyclerView) objArr[9], (SearchView) objArr[7], (TextView) objArr[2]);
        this.mDirtyFlags = -1;
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        this.pickerBack.setTag(null);
        this.pickerConfirm.setTag(null);
        this.pickerExtraBtn.setTag(null);
        this.pickerPathBack.setTag(null);
        this.pickerPathText.setTag(null);
        this.pickerTitle.setTag(null);
        setRootTag(view);
        this.mCallback3 = new OnClickListener(this, 3);
        this.mCallback4 = new OnClickListener(this, 4);
        this.mCallback1 = new OnClickListener(this, 1);
        this.mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int i, Object obj) {
        if (BR.fpUiParams == i) {
            setFpUiParams((FilePickerUiParams) obj);
        } else if (BR.vmFilePicker != i) {
            return false;
        } else {
            setVmFilePicker((FilePicker_ViewModel) obj);
        }
        return true;
    }

    public void setFpUiParams(FilePickerUiParams filePickerUiParams) {
        updateRegistration(0, filePickerUiParams);
        this.mFpUiParams = filePickerUiParams;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.fpUiParams);
        super.requestRebind();
    }

    public void setVmFilePicker(FilePicker_ViewModel filePicker_ViewModel) {
        this.mVmFilePicker = filePicker_ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.vmFilePicker);
        super.requestRebind();
    }

    protected boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onChangeFpUiParams((FilePickerUiParams) obj, i2);
    }

    private boolean onChangeFpUiParams(FilePickerUiParams filePickerUiParams, int i) {
        if (i == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (i != BR.currentFile) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    protected void executeBindings() {
        File file;
        String str;
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FilePickerUiParams filePickerUiParams = this.mFpUiParams;
        FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
        String str2 = null;
        if ((j & 13) != 0) {
            if (filePickerUiParams != null) {
                file = filePickerUiParams.getCurrentFile();
            } else {
                file = null;
            }
            if (file != null) {
                str2 = file.getAbsolutePath();
                String name = file.getName();
                str = name;
            } else {
                str = null;
            }
        } else {
            str = null;
        }
        if ((j & 8) != 0) {
            this.pickerBack.setOnClickListener(this.mCallback1);
            this.pickerConfirm.setOnClickListener(this.mCallback4);
            this.pickerExtraBtn.setOnClickListener(this.mCallback3);
            this.pickerPathBack.setOnClickListener(this.mCallback2);
        }
        if ((j & 13) != 0) {
            TextViewBindingAdapter.setText(this.pickerPathText, str2);
            TextViewBindingAdapter.setText(this.pickerTitle, str);
        }
    }

    public final void _internalCallbackOnClick(int i, View view) {
        boolean z = false;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
                        if (filePicker_ViewModel != null) {
                            z = true;
                        }
                        if (z) {
                            filePicker_ViewModel.sendResult();
                        }
                    }
                } else {
                    FilePicker_ViewModel filePicker_ViewModel2 = this.mVmFilePicker;
                    if (filePicker_ViewModel2 != null) {
                        z = true;
                    }
                    if (z) {
                        filePicker_ViewModel2.clickExtra(view);
                    }
                }
            } else {
                FilePicker_ViewModel filePicker_ViewModel3 = this.mVmFilePicker;
                if (filePicker_ViewModel3 != null) {
                    z = true;
                }
                if (z) {
                    filePicker_ViewModel3.backFolder();
                }
            }
        } else {
            FilePicker_ViewModel filePicker_ViewModel4 = this.mVmFilePicker;
            if (filePicker_ViewModel4 != null) {
                z = true;
            }
            if (z) {
                filePicker_ViewModel4.cancelPick();
            }
        }
    }
}
