package sensetime;

/**
 * The camera frame that SenseTimeImpl processes: its size, image format and rotation, the size of
 * the output it renders to, and whether it is mirrored (the front camera).
 */
public class FrameParams {
    public int width;
    public int height;
    public int imageFormat;
    public int rotationAngle;
    public int outputWidth;
    public int outputHeight;
    public boolean mirrored;

    public FrameParams(int width, int height, int imageFormat, int rotationAngle, int outputWidth, int outputHeight) {
        this.width = width;
        this.height = height;
        this.imageFormat = imageFormat;
        this.rotationAngle = rotationAngle;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }
}
