/*
 * Receives results from SenseTimeImpl: each detection and beauty and filter outcome on frames,
 * plus the init result of each effect and any human-action load error.
 */
package sensetime;

interface ResultListener {
    public void onBeautifyResult(int ret);

    public void onStickerResult(int moduleId, String status, int ret);

    public void onHumanActionResult(int moduleId, String status, long triggerId);

    public void onFilterChanged(String filterName, float value);

    public void onBeautyInit(String status, int ret);

    public void onFilterInit(String status, int ret);

    public void onHumanActionError(String status, int ret);
}
