/*
 * Concrete binding for the file picker layout: it locates the views, keeps a bit set of pending
 * changes, and on each rebind writes the current file's path and name into two text views and
 * wires four click listeners. Setting fpUiParams registers it for property callbacks, so
 * onFieldChange and onChangeFpUiParams turn a currentFile notification into a dirty bit. The
 * setters and invalidateAll then request a rebind that executeBindings consumes. Clicks route
 * through _internalCallbackOnClick by source id to whichever view model is set at click time.
 */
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
    /**
     * Views found by id rather than by binding tag, mapped to their slots 7 to 10 in the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 fpUiParams replaced, 2 vmFilePicker replaced, 4 currentFile changed, 8 full
     * invalidation; read and written only under the lock on this.
     */
    private long mDirtyFlags;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.picker_search, 7);
        sViewsWithIds.put(R.id.picker_path_hor_scroll, 8);
        sViewsWithIds.put(R.id.picker_recycler, 9);
        sViewsWithIds.put(R.id.picked_desc, 10);
    }

    public ActivityFilePickerBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // Eleven slots: 0 is the root, 1 to 6 the tagged views, 7 to 10 the id lookups above.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private ActivityFilePickerBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 1, (TextView) bindings[10], (ScaleImageView) bindings[1], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[4], (HorizontalScrollView) bindings[8], (TextView) bindings[3], (RecyclerView) bindings[9], (SearchView) bindings[7], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tags now that mapBindings has found these views.
        this.mboundView0.setTag(null);
        this.pickerBack.setTag(null);
        this.pickerConfirm.setTag(null);
        this.pickerExtraBtn.setTag(null);
        this.pickerPathBack.setTag(null);
        this.pickerPathText.setTag(null);
        this.pickerTitle.setTag(null);
        setRootTag(view);
        // Each listener carries the source id that _internalCallbackOnClick switches on.
        this.mCallback3 = new OnClickListener(this, 3);
        this.mCallback4 = new OnClickListener(this, 4);
        this.mCallback1 = new OnClickListener(this, 1);
        this.mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, leaving just bit 8, which executeBindings treats as
            // rebind everything.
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

    public boolean setVariable(int variableId, Object variable) {
        if (BR.fpUiParams == variableId) {
            setFpUiParams((FilePickerUiParams) variable);
        } else if (BR.vmFilePicker != variableId) {
            // Unknown ids, such as BR.currentFile, are rejected; a value of the wrong type for a
            // known id fails the cast.
            return false;
        } else {
            setVmFilePicker((FilePicker_ViewModel) variable);
        }
        return true;
    }

    public void setFpUiParams(FilePickerUiParams filePickerUiParams) {
        // Local field 0 matches the check in onFieldChange and the count of 1 passed to the
        // superclass.
        updateRegistration(0, filePickerUiParams);
        this.mFpUiParams = filePickerUiParams;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.fpUiParams);
        super.requestRebind();
    }

    public void setVmFilePicker(FilePicker_ViewModel filePicker_ViewModel) {
        // No registration here: the view model is not observed, and no binding expression depends
        // on bit 2.
        this.mVmFilePicker = filePicker_ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.vmFilePicker);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeFpUiParams((FilePickerUiParams) object, fieldId);
    }

    private boolean onChangeFpUiParams(FilePickerUiParams filePickerUiParams, int fieldId) {
        // A whole-object notification is treated like replacing the object, setting bit 1.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != BR.currentFile) {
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
        String name;
        long dirtyFlags;
        // Snapshot and clear under the lock so changes arriving during binding set fresh bits for
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FilePickerUiParams filePickerUiParams = this.mFpUiParams;
        FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
        String path = null;
        // 13 is bits 1, 4 and 8; e.g. a currentFile change sets 4, so the texts refresh while the
        // listeners are left alone because 4 & 8 is 0.
        if ((dirtyFlags & 13) != 0) {
            if (filePickerUiParams != null) {
                file = filePickerUiParams.getCurrentFile();
            } else {
                file = null;
            }
            // A missing params object or file leaves both texts null.
            if (file != null) {
                path = file.getAbsolutePath();
                name = file.getName();
            } else {
                name = null;
            }
        } else {
            name = null;
        }
        // Listeners are set only on full invalidation, which the constructor triggers.
        if ((dirtyFlags & 8) != 0) {
            this.pickerBack.setOnClickListener(this.mCallback1);
            this.pickerConfirm.setOnClickListener(this.mCallback4);
            this.pickerExtraBtn.setOnClickListener(this.mCallback3);
            this.pickerPathBack.setOnClickListener(this.mCallback2);
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.pickerPathText, path);
            TextViewBindingAdapter.setText(this.pickerTitle, name);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View view) {
        boolean hasViewModel = false;
        // Source 1 (pickerBack) calls cancelPick, 2 (pickerPathBack) backFolder, 3
        // (pickerExtraBtn) clickExtra with the clicked view, and 4 (pickerConfirm) sendResult. The
        // view model is read at click time, so setting it needs no rebind, and a null one makes
        // the click do nothing.
        if (sourceId != 1) {
            if (sourceId != 2) {
                if (sourceId != 3) {
                    if (sourceId == 4) {
                        FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
                        if (filePicker_ViewModel != null) {
                            hasViewModel = true;
                        }
                        if (hasViewModel) {
                            filePicker_ViewModel.sendResult();
                        }
                    }
                } else {
                    FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
                    if (filePicker_ViewModel != null) {
                        hasViewModel = true;
                    }
                    if (hasViewModel) {
                        filePicker_ViewModel.clickExtra(view);
                    }
                }
            } else {
                FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
                if (filePicker_ViewModel != null) {
                    hasViewModel = true;
                }
                if (hasViewModel) {
                    filePicker_ViewModel.backFolder();
                }
            }
        } else {
            FilePicker_ViewModel filePicker_ViewModel = this.mVmFilePicker;
            if (filePicker_ViewModel != null) {
                hasViewModel = true;
            }
            if (hasViewModel) {
                filePicker_ViewModel.cancelPick();
            }
        }
    }
}
