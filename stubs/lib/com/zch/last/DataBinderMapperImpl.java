package com.zch.last;

// Stand-in for the data-binding mapper of the com.zch.last library (ScaleImageView's library; no
// registry serves it): the picker uses none of its layouts, so it maps what baseAdapters maps.
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
