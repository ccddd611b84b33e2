/*
 * Maps the file picker layout's resource id and root view tag to its binding class, and BR ids
 * back to their names. The single-view getDataBinder first translates the resource id through a
 * local lookup, then checks the root tag before building ActivityFilePickerBindingImpl.
 * getLayoutId goes the other way, from tag to resource id. Mappers for the other modules come from
 * collectDependencies.
 */
package com.solvaria.widget;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvaria.widget.databinding.ActivityFilePickerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYFILEPICKER = 1;
    /**
     * Resource id to local layout constant; SparseIntArray.get yields 0 for unknown ids, which
     * both getDataBinder methods treat as not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_picker, LAYOUT_ACTIVITYFILEPICKER);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Unknown layouts return null instead of throwing.
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (localizedLayoutId != LAYOUT_ACTIVITYFILEPICKER) {
            return null;
        } else {
            // Only this exact tag is accepted; any other non-null tag on this layout raises
            // IllegalArgumentException.
            if ("layout/activity_file_picker_0".equals(tag)) {
                return new ActivityFilePickerBindingImpl(dataBindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_file_picker is invalid. Received: " + tag);
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // A null or empty array, an unknown layout, or a first view that already carries a tag all
        // give null; only an untagged first view of this layout reaches the exception.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    public int getLayoutId(String tag) {
        Integer num;
        // Returns 0 for a null tag or one missing from the map, e.g. any tag other than
        // layout/activity_file_picker_0.
        if (tag == null || (num = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.zch.last.DataBinderMapperImpl());
        return arrayList;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(5);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "currentFile");
            sKeys.put(2, "fpUiParams");
            sKeys.put(3, "vmFilePicker");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(1);

        static {
            sKeys.put("layout/activity_file_picker_0", R.layout.activity_file_picker);
        }
    }
}
