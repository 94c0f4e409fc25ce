/*
 * Pairs an int array of microphone samples with an int index; the setter keeps the caller's array
 * reference rather than a copy.
 */
package com.ellerio.jnexpertapp.entity;

public class AudioInfo {

    private int[] micData;
    private int index;

    public int[] getMicData() {
        return micData;
    }

    public void setMicData(int[] micData) {
        this.micData = micData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
