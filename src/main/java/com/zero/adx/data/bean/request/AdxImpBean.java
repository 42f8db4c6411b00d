/*
 * Request bean for one ad impression slot; all fields are public, and only id, adt and pmid have
 * setters.
 */
package com.zero.adx.data.bean.request;

/**
 * ad request imp params definition
 */

public class AdxImpBean {
    public int id;
    public String pmid;
    public int adt;
    public float bidfloor;
    public String pname;

    public void setId(int id) {
        this.id = id;
    }

    public void setAdt(int adt) {
        this.adt = adt;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }
}
