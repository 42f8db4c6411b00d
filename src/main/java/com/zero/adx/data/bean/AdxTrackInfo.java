/*
 * Holds one set of tracking values, copied from a Builder when build is called. The Builder's
 * setters each overwrite one field and return the same builder, so calls can be chained before
 * build. Any field that was never set stays null for strings or 0 for ints. The fields stay public
 * and writable after construction, so a built object can still be changed directly.
 */
package com.zero.adx.data.bean;

@SuppressWarnings("unused")
public class AdxTrackInfo {

    public String tk;
    public String rid;
    public int aid;

    public String pid;
    public String dev;

    public int adt;
    public int cvt;
    public String cvid;
    public String prc;

    public String invent;
    public String gid;

    /**
     * Copies each builder field once, so later setter calls on the builder do not change this
     * object.
     */
    public AdxTrackInfo(Builder builder){
        this.tk = builder.tk;
        this.rid = builder.rid;
        this.aid = builder.aid;

        this.pid = builder.pid;
        this.dev = builder.dev;
        this.adt = builder.adt;
        this.cvt = builder.cvt;
        this.cvid = builder.cvid;
        this.prc = builder.prc;
        this.invent = builder.invent;
        this.gid = builder.gid;
    }

    /**
     * Reusable: setting a field after build affects only objects built afterwards.
     */
    public static final class Builder{

        public String tk;

        public String rid;
        public int aid;

        public String pid;
        public String dev;

        public int adt;
        public int cvt;
        public String cvid;
        public String prc;

        public String invent;
        public String gid;

        public Builder setTk(String tk) {
            this.tk = tk;
            return this;
        }

        public Builder setRid(String rid) {
            this.rid = rid;
            return this;
        }

        public Builder setAid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setDev(String dev) {
            this.dev = dev;
            return this;
        }

        public Builder setAdt(int adt) {
            this.adt = adt;
            return this;
        }

        public Builder setCvt(int cvt) {
            this.cvt = cvt;
            return this;
        }

        public Builder setCvid(String cvid) {
            this.cvid = cvid;
            return this;
        }

        public Builder setPrc(String prc) {
            this.prc = prc;
            return this;
        }

        public Builder setInvent(String invent) {
            this.invent = invent;
            return this;
        }

        public Builder setGid(String gid) {
            this.gid = gid;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so two calls give two
         * separate objects.
         */
        public AdxTrackInfo build(){
            return new AdxTrackInfo(this);
        }
    }

    @Override
    public String toString() {
        // Wraps string fields in single quotes, and adt and cvt as well even though they are ints,
        // so adt 3 prints as adt='3'. A null string prints as 'null', while aid prints bare.
        return "AdxTrackInfo{" +
                "tk='" + tk + '\'' +
                ", rid='" + rid + '\'' +
                ", aid=" + aid +
                ", pid='" + pid + '\'' +
                ", dev='" + dev + '\'' +
                ", adt='" + adt + '\'' +
                ", cvt='" + cvt + '\'' +
                ", cvid='" + cvid + '\'' +
                ", prc='" + prc + '\'' +
                ", invent='" + invent + '\'' +
                ", gid='" + gid + '\'' +
                '}';
    }
}
