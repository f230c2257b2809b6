/*
 * Holds the fields of one ad request; loads overwrite them per entry through setAdInfo, and each
 * ad clones the slot when it fills.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.entity.AdTypeInfo;

/**
 * One ad request for a slot. A load fills it with the fields of the entry it asks.
 */
public class UnionAdSlot implements Cloneable {

    // The st of a full-screen video entry.
    public static final int SLOT_TYPE_FULL_SCREEN_VIDEO = 8;

    /**
     * The key of every cache and stored list in AdCacheManager.
     */
    private long slotId;

    private int adCount;

    private String unitId;

    /**
     * A decimal string; ComparatorSort and HighPriceRewardTask parse it as a double, so it must be
     * numeric by the time they read it.
     */
    private String cpm;

    /**
     * Kept as a string; setAdInfo writes the entry's int in decimal, so 1 becomes "1", which
     * getOtherAdOffset parses back.
     */
    private String wf_sort;

    private long valid_time;

    private int slotType;

    private int rty_cn;

    private boolean otherAD;

    private String wf_switch;

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getCpm() {
        return cpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    /**
     * Copies the entry's cpm, wf sort, valid time, unit id and st into the slot before it is asked.
     */
    public void setAdInfo(AdTypeInfo info) {
        setCpm(info.getCpm());
        setWf_sort("" + info.getWf_sort());
        setValid_time(info.getValid_time());
        setUnitId(info.getUnitId());
        setSlotType(info.getSt());
    }

    @Override
    public UnionAdSlot clone() {
        try {
            // Every field is a primitive or a String, so the shallow copy from Object.clone shares
            // nothing that can change afterwards.
            return (UnionAdSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {

        /**
         * One slot per builder: build returns this same instance each time, so setters called
         * after build change a slot already handed out.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
