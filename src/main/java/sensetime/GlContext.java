package sensetime;

/**
 * Marker interface with no members; SenseTimeImpl only stores and clears it.
 */
public interface GlContext {
}
