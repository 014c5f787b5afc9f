/*
 * Eases a WheelView by a fixed distance over timer ticks, each tick covering a tenth of what
 * remains. It posts MSG_INVALIDATE after each move and MSG_SCROLL when it is done or hits an edge
 * of a non-looping wheel.
 */
package app.wheel;

import com.syrovia.view.wheelView.view.WheelView;

import java.util.TimerTask;

public final class ScrollTask extends TimerTask {
    public final WheelView wheelView;
    public int initialDistance;
    public int remaining;
    public int step;

    public ScrollTask(WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.initialDistance = offset;
        this.remaining = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE marks that the first tick has not run yet. An offset equal to that
        // value would be read as the marker.
        if (this.remaining == Integer.MAX_VALUE) {
            this.remaining = this.initialDistance;
        }

        // Each step is 10% of the remainder, truncated, and never less than 1 in size. For a
        // remainder of 50 the steps are 5, then 4 on 45, shrinking to single units near the end.
        this.step = (int) ((float) this.remaining * 0.1F);
        if (this.step == 0) {
            if (this.remaining < 0) {
                this.step = -1;
            } else {
                this.step = 1;
            }
        }

        if (Math.abs(this.remaining) <= 1) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MSG_SCROLL);
        } else {
            WheelView view = this.wheelView;
            view.setTotalScrollY(view.getTotalScrollY() + this.step);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                float top = itemHeight * (-this.wheelView.getInitPosition());
                float bottom = itemHeight * (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition());
                // Reaching or passing an edge undoes this step and ends the scroll at once,
                // without sending an invalidate.
                if (this.wheelView.getTotalScrollY() <= top || this.wheelView.getTotalScrollY() >= bottom) {
                    view = this.wheelView;
                    view.setTotalScrollY(view.getTotalScrollY() - (float) this.step);
                    this.wheelView.cancelFuture();
                    this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MSG_SCROLL);
                    return;
                }
            }

            this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MSG_INVALIDATE);
            this.remaining -= this.step;
        }
    }
}
