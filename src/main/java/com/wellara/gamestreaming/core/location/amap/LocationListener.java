/*
 * Forwards every AMap location callback to LocationHelper.saveLocation, with the clearOnFail and
 * postEvent flags fixed at construction.
 */
package com.wellara.gamestreaming.core.location.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class LocationListener implements AMapLocationListener {

    private boolean clearOnFail = false;
    private boolean postEvent = false;

    public LocationListener(boolean clearOnFail,boolean postEvent){
        this.clearOnFail = clearOnFail;
        this.postEvent = postEvent;
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LocationHelper.saveLocation(aMapLocation,clearOnFail,postEvent);
    }

}
