/*
 * Every call reads live values from the SDK config, device, network and location sources, so a
 * change in network type or locale shows up in the next request. The given impression slots are
 * attached unchanged, and the whole body is serialized with Tson.
 */
package com.zero.adx.ad;

import android.os.Build;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.json.Tson;
import com.zero.adx.config.AdxManager;
import com.zero.adx.data.bean.request.AdxImpBean;
import com.zero.adx.data.bean.request.AdxRequestBody;
import com.zero.adx.util.DeviceUtil;
import com.zero.adx.util.GPSTracker;
import com.zero.adx.util.MitNetUtil;
import com.zero.adx.util.UserAgentUtil;

import java.util.List;
import java.util.Locale;

/**
 * Builds the ad request JSON from app identity, device, network, identifier and location data,
 * plus the given impressions.
 */
class PostBody {

    /**
     * A native load with adCount 3 passes three slots here, with ids 1 to 3, all sent in one body.
     */
    static String buildRequestJson(List<AdxImpBean> impList) {

        AdxRequestBody body = new AdxRequestBody();
        // Token and app id are read from AdxManager's config at call time.
        body.setToken(AdxManager.getAppToken());
        body.setAppId(AdxManager.getAppId());
        body.setAppver(String.valueOf(AppUtil.getVersionCode()));
        // Keep equal to the version returned by AdxDataInterface.getSdkVersion.
        body.setSdkver("2.0.1.6.1");

        body.setUa(UserAgentUtil.getUserAgent());
        body.setMake(Build.MANUFACTURER);
        body.setBrand(Build.BRAND);
        body.setModel(Build.MODEL);
        body.setSw(ScreenUtil.getWinWidth());
        body.setSh(ScreenUtil.getWinHeight());
        body.setSd(ScreenUtil.getDensity());
        body.setOs("Android");
        body.setOsv(Build.VERSION.RELEASE);
        body.setLang(Locale.getDefault().getLanguage());

        // Network type, mobile country and network codes, and carrier name.
        body.setConn(MitNetUtil.getNetType());
        body.setMcc(DeviceUtil.getMCC());
        body.setMnc(DeviceUtil.getMNC());
        body.setCarrier(DeviceUtil.getCarrier());

        body.setGaid(DeviceInfo.getGAId());
        body.setIfidMd5(DeviceInfo.getIMEI());
        body.setAnid(DeviceInfo.getAndroidID());
        body.setMac(DeviceUtil.getLocalMacAddress());

        // A new GPSTracker is created for each body, and latitude, longitude and accuracy are read
        // from it.
        GPSTracker gpsTracker = new GPSTracker();
        // Coordinates are narrowed from double to float, keeping about seven significant digits.
        // For example, 12.3456789 becomes roughly 12.345679.
        body.setLat((float)gpsTracker.getLatitude());
        body.setLon((float)gpsTracker.getLongitude());
        body.setAccuracy(gpsTracker.getAccu());

        // Sent as a 1 or 0 flag rather than a boolean.
        body.setOsp(DeviceUtil.isGoVersion() ? 1 : 0);

        body.setImpList(impList);

        return Tson.toJson(body);
    }
}
