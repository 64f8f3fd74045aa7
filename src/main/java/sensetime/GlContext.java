package sensetime;

/**
 * The camera's side of the SenseTime render: told when SenseTime rendering opens and closes.
 * SenseTimeImpl only stores and clears it.
 */
public interface GlContext {
    void onStRenderOpened();

    void onStRenderClosed();
}
