package com.velvitra.filters.gpuimage;

import android.content.Context;

/** A camera filter per name of R.array.filter_name; any other name passes the frame through. */
public class GpuFilterFactory {
    public static GpuFilter create(Context context, String name) {
        return new GpuFilter(name, "warm".equals(name) ? "c*=vec4(1.1,1.05,.85,1);"
                : "gray".equals(name) ? "c.rgb=vec3(dot(c.rgb,vec3(.299,.587,.114)));" : "", true);
    }
}
