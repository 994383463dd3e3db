package common;

import layout.LayoutListener;

import windowinfo.LayoutInfo;

/**
 * Kind 27, the only one in use, hands a layout info to the listener's consumer.
 */
public final class IndexedRunnable implements Runnable {
    public final LayoutListener listener;
    public final int kind;
    public final LayoutInfo info;

    public IndexedRunnable(LayoutListener listener, int kind, LayoutInfo info) {
        this.listener = listener;
        this.kind = kind;
        this.info = info;
    }

    /**
     * kind is not read here, so every kind hands the info on.
     */
    @Override
    public void run() {
        this.listener.consumer.accept(this.info);
    }
}
