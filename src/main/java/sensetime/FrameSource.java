package sensetime;

import java.nio.ByteBuffer;

/**
 * Turns a camera frame into the texture that SenseTimeImpl processes: either from the camera's own
 * texture or by uploading the frame's YUV bytes.
 */
public interface FrameSource {
    int renderTexture(int texture);

    <T> int renderBuffer(boolean notNV21, ByteBuffer data, T extra);
}
