// Stand-in for the closed native face SDK: one tracked face, its landmarks as x,y pairs (layout in FaceSDK).
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int[] landmarks;
}
