/*
 * Runs one tick of a fling on a WheelView, each tick moving the scroll offset by a slice of a
 * velocity that decays over time. It posts code 1000 after each move so the view redraws. It posts
 * 2000 once the velocity has died out, and WheelHandler turns that into a FLING smoothScroll. When
 * the wheel does not loop, the fling is kept within the first and last item.
 */
package app.wheel;

import com.syrovia.view.wheelView.view.WheelView;

import java.util.TimerTask;

public final class FlingTask extends TimerTask {
    public final WheelView wheelView;
    public float velocity;
    public final float initialVelocity;

    public FlingTask(WheelView wheelView, float initialVelocity) {
        this.wheelView = wheelView;
        // Sentinel: velocity is taken from initialVelocity on the first run
        this.velocity = 2.14748365E9F;
        this.initialVelocity = initialVelocity;
    }

    @Override
    public final void run() {
        if (this.velocity == 2.14748365E9F) {
            // On the first tick the speed is capped at 2000 in either direction, keeping its sign.
            if (Math.abs(this.initialVelocity) > 2000.0F) {
                this.velocity = this.initialVelocity > 0.0F ? 2000.0F : -2000.0F;
            } else {
                this.velocity = this.initialVelocity;
            }
        }

        // Once the speed is 20 or lower, the task cancels itself and hands off so the wheel can
        // settle.
        if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20.0F) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(2000);
        } else {
            // The offset moves against the velocity by one hundredth of it, truncated. For
            // example, 2000 moves 20 units.
            int step = (int) (this.velocity / 100.0F);
            WheelView view = this.wheelView;
            view.setTotalScrollY(view.getTotalScrollY() - (float) step);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                float top = -this.wheelView.getInitPosition() * itemHeight;
                float bottom = (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                double scrollY = this.wheelView.getTotalScrollY();
                double quarterItem = itemHeight * 0.25;
                // Within a quarter item of an edge, that edge is moved to the position from before
                // this tick's step, so the check below clamps there.
                if (scrollY - quarterItem < top) {
                    top = this.wheelView.getTotalScrollY() + (float) step;
                } else if (this.wheelView.getTotalScrollY() + quarterItem > bottom) {
                    bottom = this.wheelView.getTotalScrollY() + (float) step;
                }

                // Clamping sets the speed to ±40. That gives a step of (int)(40/100) = 0, then one
                // decay to 20 ends the fling, so the wheel stops without moving further.
                if (this.wheelView.getTotalScrollY() <= top) {
                    this.velocity = 40.0F;
                    this.wheelView.setTotalScrollY((int) top);
                } else if (this.wheelView.getTotalScrollY() >= bottom) {
                    this.wheelView.setTotalScrollY((int) bottom);
                    this.velocity = -40.0F;
                }
            }

            // The speed moves 20 toward zero on each tick, whatever its sign.
            float current = this.velocity;
            if (current < 0.0F) {
                this.velocity = current + 20.0F;
            } else {
                this.velocity = current - 20.0F;
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);
        }
    }
}
