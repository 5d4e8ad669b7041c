// Stand-in for zeusees' FaceTracking (zeusees.tracking): a native face tracker fed camera frames
// (NV21). The native library and its models can't run here, so no face is ever found: the tracking
// info is an empty list.
package zeusees.tracking;

import java.util.ArrayList;
import java.util.List;

public class FaceTracking {

    /** modelPath: the folder holding the tracker's model files. */
    public FaceTracking(String modelPath) {
    }

    /** Starts tracking on the first frame. */
    public void FaceTrackingInit(byte[] data, int width, int height) {
    }

    /** Follows the faces into the next frame. */
    public void Update(byte[] data, int width, int height) {
    }

    public List<Face> getTrackingInfo() {
        return new ArrayList<>();
    }
}
