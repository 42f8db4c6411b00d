/*
 * Models the native part of an ad: text fields such as title and price, icon and main images, an
 * ad-choice marker, and video data. Video data arrives as JSON text in video. It is decoded into a
 * Video object only when getVideo is first called, then kept in videoTson for later calls. Image
 * carries transient fields that hold pre-cache state beside its width, height and address.
 */
package com.zero.adx.data.bean.response;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.json.Tson;
import com.transsion.json.annotations.TserializedName;
import com.zero.ta.common.util.AdLogUtil;

public class NativeBean {
    public String ver;//版本号
    public Image icon;//App图标
    public String title;//标题
    public Image image;//图片
    public String desc;//摘要
    public String ctatext;//按钮文本
    public String sponsor;//赞助商
    public String brand;//品牌
    public String rating;//App评分
    public String likes;//点赞数
    public String download;//下载数
    public String price;//价格
    public String saleprice;// 销售价格

    /**
     * The annotation names the JSON key for the ad-choice object.
     */
    @TserializedName(name = "adchoice")
    public Adchoice adchoice;// 广告标识
    /**
     * Raw JSON text for the video, decoded by getVideo rather than mapped directly into a Video.
     */
    public String video;
    public String display; // ad location
    /**
     * Cache of the decoded video; null until getVideo decodes video successfully.
     */
    public NativeBean.Video videoTson;

    public static class Video {

        public String url;// 视频连接
        public String cover_url;// 封面
        public int w;
        public int h;
        public int ver;
        public int duration;// 广告长度
        public String mime;
    }


    public static class Image {
        public int w;// 图片宽度
        public int h;// 图片高度
        public String img;// 图片地址
        // Kept in memory by the native pre-cache: an icon holds its drawable, other images only
        // that they were downloaded.
        private transient boolean iconFlag;
        private transient boolean cached;
        private transient Drawable drawable;

        public String getImg() {
            return img;
        }

        public boolean getIconFlag() {
            return iconFlag;
        }

        public void setIconFlag(boolean iconFlag) {
            this.iconFlag = iconFlag;
        }

        public void setCached(boolean cached) {
            this.cached = cached;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public static class Adchoice {
        public String imgurl;// 图片地址
        public String clickurl;// 点击跳转url
        public String legaltext;// 标识详情
    }

    /**
     * Decodes only when video is non-empty and nothing is cached yet, so repeated calls reuse one
     * object. If decoding throws, the stack trace is logged and null is returned. Because
     * videoTson stays null, the next call tries to decode again. With video null or empty it
     * simply returns whatever videoTson holds.
     */
    public Video getVideo() {
        if (!TextUtils.isEmpty(video) && videoTson == null) {
            try {
                videoTson = Tson.fromJson(video, NativeBean.Video.class);
            } catch (Throwable throwable) {
                AdLogUtil.ADX.e(Log.getStackTraceString(throwable));
            }
        }
        return videoTson;
    }

    public String getVer() {
        return ver;
    }

    public String getBrand() {
        return brand;
    }

    public String getCtatext() {
        return ctatext;
    }

    public String getDisplay() {
        return display;
    }

    public String getDownload() {
        return download;
    }

    public String getLikes() {
        return likes;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getRating() {
        return rating;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public String getSponsor() {
        return sponsor;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }
}
