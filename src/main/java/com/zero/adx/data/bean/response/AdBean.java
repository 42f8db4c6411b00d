/*
 * Holds one ad decoded from the ad response and serves it through the IAdBean accessors, mostly by
 * returning a raw field under a more descriptive name. Several accessors ignore the fields and
 * return fixed values. Video data comes from the nested NativeBean, which decodes it on first
 * request. The setters for deep link, request id and media type write the same fields the getters
 * read, so a later read sees the new value.
 */
package com.zero.adx.data.bean.response;

import com.transsion.json.annotations.TserializedName;
import com.zero.ta.common.adapter.data.IAdBean;

import java.io.Serializable;
import java.util.List;

public class AdBean implements IAdBean, Serializable {
    public int id;
    public String txid;
    public String pmid;
    public String rid;
    public long ts;

    public int adt;// sdk广告类型
    public String dpl;// 深度链接
    public String h5;
    public String image;// 图片资源地址
    public String icon;
    public String title;
    public String text;// 描述
    public String subtitle;
    public int refresh;

    public int crvt;// 创意类型
    public String crvid;// 创意ID

    public String vast;
    public String adm;// html 代码
    public String vastver;
    public String video;// 视听广告资源的URL，仅限视频广告
    public int w;// 图片，视频宽度
    public int h;// 图片，视频高度

    public String ldp;// 落地页
    /**
     * The annotation names the JSON key for this list; impTrackUrl and getImptk both return this
     * same list reference.
     */
    @TserializedName(name = "imptk")
    public List<String> imptk;// 展示上报链接
    @TserializedName(name = "clktk")
    public List<String> clktk;// 点击上报链接
    public int impttl; // 展示上报跟踪缓存时间
    public String bundle;// 广告应用包名
    /**
     * The key is given by the annotation because native is a Java keyword and cannot be the field
     * name.
     */
    @TserializedName(name = "native")
    public NativeBean nativeBean;
    public int countdown;// 广告展示时长
    public int mime; // 来源图片还是视频

    @Override
    public List<String> impTrackUrl() {
        return imptk;
    }

    public List<String> clickTrackUrl() {
        return clktk;
    }

    /**
     * Returns an empty string whatever the ad's fields hold.
     */
    public String cacheNum() {
        return "";
    }

    public int splashCountTime() {
        return countdown;
    }

    @Override
    public String adm() {
        return adm;
    }

    public String h5() {
        return h5;
    }

    public String imageUrl() {
        return image;
    }

    public int adType() {
        return adt;
    }

    public int creativeType() {
        return crvt;
    }

    public int trackCacheTime() {
        return impttl;
    }

    @Override
    public String rid() {
        return rid;
    }

    public int width() {
        return w;
    }

    public int height() {
        return h;
    }

    @Override
    public String deepLink() {
        return dpl;
    }

    /**
     * Overwrites dpl, so deepLink and getDpl both return the new value afterwards.
     */
    public void setDeepLink(String deepLink) {
        dpl = deepLink;
    }

    @Override
    public String landingPage() {
        return ldp;
    }

    /**
     * Converts the numeric id to text: an id of 123 yields "123", and an unset id yields "0".
     */
    public String id() {
        return String.valueOf(id);
    }

    /**
     * splashImage, splashNativeImage and imageUrl all return the same image field.
     */
    public String splashImage() {
        return image;
    }

    public String splashNativeImage() {
        return image;
    }

    /**
     * This accessor and the next three return constants without reading any field, so they give
     * the same result for every ad.
     */
    public String splashNativeIcon() {
        return null;
    }

    public int dataSource() {
        return 2;
    }

    public long rts() {
        return 0;
    }

    public int materielType() {
        return 0;
    }

    /**
     * Delegates to NativeBean.getVideo, which decodes the native video JSON on first call; returns
     * null when the ad has no native block.
     */
    @Override
    public Object getVideo() {
        if (nativeBean != null) {
            return nativeBean.getVideo();
        }
        return null;
    }

    public int getMediaType() {
        return mime;
    }

    /**
     * Overwrites mime, which getMediaType then returns.
     */
    public void setMediaType(int mime) {
        this.mime = mime;
    }

    @Override
    public String bundle() {
        return bundle;
    }

    public int getId() {
        return id;
    }

    public String getPmid() {
        return pmid;
    }

    public String getRid() {
        return rid;
    }

    public int getAdt() {
        return adt;
    }

    public int getCrvt() {
        return crvt;
    }

    public String getCrvid() {
        return crvid;
    }

    public String getH5() {
        return h5;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImptk() {
        return imptk;
    }

    public List<String> getClktk() {
        return clktk;
    }

    public int getRefresh() {
        return refresh;
    }

    public String getDpl() {
        return dpl;
    }

    public String getLdp() {
        return ldp;
    }

    public NativeBean getNativeBean() {
        return nativeBean;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
