/*
 * Value holder for eleven tracking fields, eight strings and three ints, filled through a chained
 * Builder. The Builder has a matching public field for each one, and build() passes the builder to
 * the constructor, which copies every field once. Fields that are never set reach the built object
 * as null or 0. Both classes keep their fields public and writable, so values can still be changed
 * after build.
 */
package com.zero.adx.bean;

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
     * Copies each of the eleven builder fields, so later changes to the builder do not reach this
     * object.
     */
    public AdxTrackInfo(final Builder builder) {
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
     * Every field except aid is printed inside single quotes, including the int fields adt and
     * cvt. A null string shows as the text null inside the quotes, for example tk='null'.
     */
    @Override
    public String toString() {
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

    /**
     * Every setter may be skipped. The field then keeps its Java default of null for strings or 0
     * for ints.
     */
    public static final class Builder {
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

        public Builder() {
        }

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
         * The builder is not reset, so calling build again gives a second object with the same
         * values.
         */
        public AdxTrackInfo build() {
            return new AdxTrackInfo(this);
        }
    }
}
