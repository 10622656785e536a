/*
 * Callback for ad events, passed the ad type. Each event's index is the bit 1 << ordinal that
 * AdHelper's mask-based setCallback reads.
 */
package com.yk.ad;

public interface IAdCallback {
    enum Type {
        onLoad(1 << 0),
        onShow(1 << 1),
        onClose(1 << 2),
        onCloseEarly(1 << 3),
        onCloseOrEarly(1 << 4),
        onClick(1 << 5),
        onReward(1 << 6),
        onFail(1 << 7),
        ;

        Type(int i) {
            _index = i;
        }
        private final int _index;
        public int index() {
            return _index;
        }
    }
    void invoke(AdType adType);
}
