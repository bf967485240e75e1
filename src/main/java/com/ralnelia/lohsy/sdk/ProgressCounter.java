/*
 * Counts completed steps against a total and keeps a text label. It notifies one optional listener
 * whenever the total, the completed count or the label actually changes. The completed count never
 * exceeds the total, and reset clears everything, including the listener.
 */
package com.ralnelia.lohsy.sdk;

public final class ProgressCounter {
    private int total;
    private int completed;
    private String label;
    private ChangeListener listener;

    public static abstract interface ChangeListener {
        public abstract void changed(ProgressCounter counter);
    }

    ProgressCounter() {
        this.label = "";
        this.listener = null;
    }

    public final int getTotal() {
        return this.total;
    }

    public final int getCompleted() {
        return this.completed;
    }

    public final void setLabel(String label) {
        if (label == null) {
            label = "";
        }

        if (label.equals(this.label)) {
            return;
        }

        this.label = label;
        if (this.listener == null) {
            return;
        }
        this.listener.changed(this);
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public final void reset() {
        this.total = 0;
        this.completed = 0;
        this.label = "";
        this.listener = null;
    }

    public final boolean isDone() {
        // A counter with no total is never done, even though completed equals total at 0.
        return (this.total > 0) && (this.total == this.completed);
    }

    public final void addTotal(int n) {
        if (n <= 0) {
            return;
        }
        // The sum can wrap past Integer.MAX_VALUE; a negative result is clamped to 0, so a total
        // of MAX_VALUE plus 1 becomes 0.
        int t = this.total + n;
        if (t < 0) {
            t = 0;
        }
        if (t == this.total) {
            return;
        }
        this.total = t;
        if (this.listener != null) {
            this.listener.changed(this);
        }
    }

    public final void increment() {
        int c = this.completed + 1;
        // Capped at the total, so with a total of 0, increment does nothing and fires no event.
        if (c > this.total) {
            c = this.total;
        }
        if (c == this.completed) {
            return;
        }
        this.completed = c;
        if (this.listener != null) {
            this.listener.changed(this);
        }
    }
}
