/*
 * Stand-in for the mediation host SDK (com.zero.ta.common), which loads this adapter and is not in
 * this repository: only the members the adapter overrides or the host calls.
 */
package com.zero.ta.common.bean;

public class TaNativeInfo {
    public String acImageUrl;
    public String acClickUrl;
    private String sequenceId;
    private String ver;
    private String brand;
    private String ctatext;
    private String display;
    private String downloads;
    private String likes;
    private String description;
    private String title;
    private String price;
    private String rating;
    private String saleprice;
    private String sponsor;
    private String pkgs;
    private Image image;
    private Image iconImage;

    public void setSequenceId(String sequenceId) { this.sequenceId = sequenceId; }
    public String getSequenceId() { return sequenceId; }
    public void setVer(String ver) { this.ver = ver; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setCtatext(String ctatext) { this.ctatext = ctatext; }
    public void setDisplay(String display) { this.display = display; }
    public void setDownloads(String downloads) { this.downloads = downloads; }
    public void setLikes(String likes) { this.likes = likes; }
    public void setDescription(String description) { this.description = description; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setPrice(String price) { this.price = price; }
    public void setRating(String rating) { this.rating = rating; }
    public void setSaleprice(String saleprice) { this.saleprice = saleprice; }
    public void setSponsor(String sponsor) { this.sponsor = sponsor; }
    public void setPkgs(String pkgs) { this.pkgs = pkgs; }
    public void setImage(Image image) { this.image = image; }
    public Image getImage() { return image; }
    public void setIconImage(Image iconImage) { this.iconImage = iconImage; }
    public Image getIconImage() { return iconImage; }

    public static class Image {
        /** 3 marks a video cover. */
        public int mime;
        private int w;
        private int h;
        private String imgUrl;

        public void setW(int w) { this.w = w; }
        public void setH(int h) { this.h = h; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public String getImgUrl() { return imgUrl; }
    }
}
