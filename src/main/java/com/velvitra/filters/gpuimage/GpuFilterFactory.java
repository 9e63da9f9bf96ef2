package com.velvitra.filters.gpuimage;

import android.content.Context;

public class GpuFilterFactory {
    public static GpuFilter create(Context context, String name) {
        return new GpuFilter();
    }
}
