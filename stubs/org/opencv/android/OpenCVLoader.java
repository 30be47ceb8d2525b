// Stand-in for OpenCV's Android loader (OpenCV's Android build has no Linux libraries): loads the
// native library of the openpnp OpenCV build that serves org.opencv.core and org.opencv.imgproc.
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    public static boolean initLocal() {
        OpenCV.loadLocally();
        return true;
    }
}
