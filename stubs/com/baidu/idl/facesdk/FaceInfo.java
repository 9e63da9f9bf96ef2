package com.baidu.idl.facesdk;

public class FaceInfo {
    public int[] landmarks;
}
