package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the app-level mapper the data-binding compiler generates in an app module: collects
// com.solvaria.widget.DataBinderMapperImpl and its dependencies and asks each in turn.
public class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mMappers = new ArrayList<>();

    DataBinderMapperImpl() {
        add(new com.solvaria.widget.DataBinderMapperImpl());
    }

    /**
     * Unlike the library, repeated mapper classes are not skipped, so shared dependencies register
     * twice.
     */
    private void add(DataBinderMapper mapper) {
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
