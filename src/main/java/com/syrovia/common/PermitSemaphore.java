package com.syrovia.common;

/**
 * 信号量同步锁。
 * 初始阻塞状态，所有后续的 acquire() 都会被阻塞，随后可以通过 release()、releaseOne()、openOne() 或 openAll() 进行放行。
 */
public class PermitSemaphore {
    /**
     * Zero or below means closed, and acquire() blocks until this becomes positive.
     */
    public int permits;

    /**
     * @param permits 初始的 "许可证" 数量
     */
    public PermitSemaphore(int permits) {
        this.permits = permits;
    }

    /**
     * 两个参数均不起作用，"许可证" 数量保持为0。用于增加重载
     *
     * @param permits 不起作用
     * @param ignore  不起作用
     */
    public PermitSemaphore(int permits, int ignore) {
    }

    public PermitSemaphore() {
    }

    /**
     * 重新清除锁定，初始阻塞状态。即后续的 acquire() 都会被阻塞，随后可以通过 release() 或 openOne() 或 openAll() 进行放行
     */
    public synchronized void reset() {
        // Only a closed semaphore wakes its waiters. They find no permit; tryAcquire() returns false and acquire() waits again.
        if (permits <= 0) {
            // Wake All
            notifyAll();
        }
        permits = 0;
    }

    /**
     * 获得 "许可证" 。如果没有许可证则一直阻塞
     *
     * @return true-获得到许可证（减去一个），false-异常
     */
    public synchronized boolean acquire() {
        try {
            while (permits <= 0) {
                // A wake-up with no permit left waits again.
                wait();// Wait until acquiring Permit.
            }
            --permits;
            return true;
        } catch (InterruptedException e) {
            // An interrupt is reported as false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 带超时时间的，获得 "许可证" 。如果没有许可证则最多等待指定的时间
     *
     * @param timeoutMillis 等待时间
     * @return true-获得到许可证（减去一个），false-在等待时间内无法获得到许可证，或异常
     */
    public synchronized boolean tryAcquire(long timeoutMillis) {
        try {
            if (permits <= 0) {
                // wait(0) waits with no limit. A negative timeout throws IllegalArgumentException,
                // which is not caught here.
                wait(timeoutMillis);// Wait until acquiring Permit.
            }
            if (permits > 0) {
                --permits;
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放一个 "许可证" 。如果此前没有许可证，则唤醒所有等待的线程
     */
    public synchronized void release() {
        if (permits > 0) {
            ++permits;
        } else {
            // From zero or below the count jumps to exactly one, dropping any negative value.
            permits = 1;
            notifyAll(); // Wake All
        }
    }

    /**
     * 放行并唤醒所有等待的线程。请注意，如果已有 "许可证" 则该函数无效
     */
    public synchronized void openAll() {
        // Unlike release(), an already open semaphore gains no extra permit.
        if (permits <= 0) {
            permits = 1;
            notifyAll();
        }
    }

    /**
     * 释放一个 "许可证" 。如果此前没有许可证，则只唤醒一个等待的线程
     */
    public synchronized void releaseOne() {
        if (permits > 0) {
            ++permits;
        } else {
            permits = 1;
            // Only one waiter wakes; the others keep waiting.
            notify(); // Only Wake One
        }
    }

    /**
     * 放行并只唤醒一个等待的线程。请注意，如果已有 "许可证" 则该函数无效
     */
    public synchronized void openOne() {
        if (permits <= 0) {
            permits = 1;
            notify(); // Only Wake One
        }
    }
}
