/*
 * Defines the frame-processing side that SenseTimeImpl serves: setup calls, per-frame processing
 * and readiness checks. ServerCallbackBase supplies do-nothing defaults: processFrame returns 0,
 * isBeautifyReady returns false and the setup methods are empty. It leaves setHumanActionEnabled
 * and isFilterReady to subclasses.
 */
package sensetime;

import com.quavatro.meelivevideo.thirdparty.ISuperServerProxy;
import com.sensetime.stmobile.model.STHumanAction;

public interface ServerCallback extends ISuperServerProxy {
    int processFrame(byte[] data, int texture);

    void setOrientation(int facing, int orientation);

    void setGlContext(GlContext glContext);

    void setFrameParams(FrameParams params);

    void setHumanActionEnabled(boolean enabled);

    boolean isBeautifyReady();

    void initGlResources(FrameParams params);

    boolean isFilterReady();

    void release();

    void initCommonContext(FrameParams params);

    abstract public static class ServerCallbackBase implements ServerCallback{

        @Override
        public int processFrame(byte[] data, int texture) {
            return 0;
        }

        /**
         * Carries no override marker; ServerCallbackImpl overrides it, and this default returns
         * null, so no detection result comes back.
         */
        public STHumanAction detectHumanAction(byte[] data) {
            return null;
        }

        @Override
        public void setOrientation(int facing, int orientation) {

        }

        @Override
        public void setGlContext(GlContext glContext) {

        }

        @Override
        public void setFrameParams(FrameParams params) {

        }

        @Override
        public boolean isBeautifyReady() {
            return false;
        }

        @Override
        public void initGlResources(FrameParams params) {

        }

        @Override
        public void release() {

        }

        @Override
        public void initCommonContext(FrameParams params) {

        }

    }
}
