/*
 * Callback type with an empty abstract base that SenseTimeImpl extends as its default.
 */
package sensetime;

import com.quavatro.meelivevideo.thirdparty.ISuperClientProxy;

public interface ClientCallback extends ISuperClientProxy {
    public static abstract class ClientCallbackBase implements ClientCallback{

    }
}
