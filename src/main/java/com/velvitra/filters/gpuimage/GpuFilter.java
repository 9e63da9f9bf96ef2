package com.velvitra.filters.gpuimage;

public class GpuFilter {
}
