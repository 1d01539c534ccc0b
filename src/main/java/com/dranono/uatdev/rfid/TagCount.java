/*
 * Pairs a tag's TID and EPC, fixed at construction, with a read count that the caller keeps up
 * through setCount. Only the count has accessors.
 */
package com.dranono.uatdev.rfid;

/**
 * How often one tag has been read.
 */
public class TagCount {
    private final String tid;
    private final String epc;
    private int count;

    public TagCount(String tid, String epc, int count) {
        this.tid = tid;
        this.epc = epc;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
