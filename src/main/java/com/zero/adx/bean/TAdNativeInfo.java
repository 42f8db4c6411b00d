/*
 * Holds one native ad's display fields as plain mutable properties, each with a getter and setter.
 * Nothing is validated or converted, so every field reads back exactly as it was set. Unset fields
 * are null, or 0 for the id.
 */
package com.zero.adx.bean;

import com.zero.adx.data.bean.response.NativeBean;

import java.util.List;

/**
 * One native ad as the app sees it. sequenceId is the ad's id, which ties it back to its AdBean.
 */
public class TAdNativeInfo {
    /**
     * Unlike the string fields, an unset id reads as 0 rather than null.
     */
    private int sequenceId;
    private String ver;
    private String brand;
    private String ctatext;
    private String display;
    /**
     * Counts, price, rating and sale price are kept as text and are never parsed here, so callers
     * must convert them before comparing or doing arithmetic.
     */
    private String downloads;
    private String likes;
    private String description;
    private String title;
    private String price;
    private String rating;
    private String saleprice;
    private String sponsor;
    /**
     * Holds one icon, while the main image field below holds a list of images.
     */
    private NativeBean.Image icon;
    private List<NativeBean.Image> image;

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCtatext() {
        return ctatext;
    }

    public void setCtatext(String ctatext) {
        this.ctatext = ctatext;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public NativeBean.Image getIcon() {
        return icon;
    }

    public void setIcon(NativeBean.Image icon) {
        this.icon = icon;
    }

    public List<NativeBean.Image> getImage() {
        return image;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImage.
     */
    public void setImage(List<NativeBean.Image> image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Shows only sequenceId and title, e.g. id 7 and title Hi print as
        // TAdNativeInfo{sequenceId=7, title='Hi'}; a null title prints as 'null'.
        return "TAdNativeInfo{sequenceId=" + sequenceId + ", title='" + title + "'}";
    }
}
