/*
 * Runs a hierarchical state machine on an Android Handler. The state is one int whose four bytes
 * name nested levels, outermost in the top byte, so 0x01020000 is sub-state 02 inside top state
 * 01. Events queued with sendEvent, sendMessage or the delayed timer helpers come back through the
 * Handler callback into dispatchEventWithArg, which offers them to handleEvent from the deepest
 * level outward. changeState sends EVENT_EXIT to each level being left, deepest first, then
 * EVENT_ENTRY to each level entered, outermost first, and holds back a change requested during
 * that sequence until it finishes.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.Message;

/**
 * 以Handler实现的层次化状态机
 * 1.分发事件时，handleEvent中抛出的异常会被捕获并记录，不会影响状态机
 * 2.改变状态时，先从旧状态逐层退出(EVENT_EXIT)，再逐层进入新状态(EVENT_ENTRY)
 * 3.如果在改变状态的过程中再次设置状态，则新的状态会在本次改变完成后再设置
 * 4.可以有多层状态，每层是一个8bits，所有的状态以32bits数字综合表示，可以灵活实现层次化状态机
 */
public abstract class HandlerStateMachine
{

    // 最简单状态机的返回状态码
    public static final int NO_EVENT = 0;
    public static final int EVENT_ENTRY = 2130706673;                //! 当进入新状态时，接收该事件表示进入状态
    public static final int EVENT_EXIT = 2130706674;                //! 当探测到旧的状态时，接收该事件表示退出状态
    public static final int EVENT_TIMER_1 = 2130706675;            //! 该事件表示计时器1到时
    public static final int EVENT_TIMER_2 = 2130706676;
    public static final int EVENT_TIMER_3 = 2130706677;
    public static final int EVENT_TIMER_4 = 2130706678;

    /**
     * Equal to EVENT_TIMER_1, so the default timer and timer 1 are the same event.
     */
    public static final int EVENT_TIMER_DEFAULT = 2130706675;    //! 缺省状态机计时器，用于不需要区分的简单应用

    public static final int STATE_NONE = 0;                            //! 没有状态
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;


    public static final Logger LOG = Logger.getLogger( "MiniFsm" );        //!< 状态机日志打印器
    public static boolean DEBUG = false;            //!< 状态机调试开关
    /**
     * Target of a change requested while another is running; only the latest request is kept, and
     * pendingArg and pendingObj travel with it.
     */
    public int pendingState;
    public int pendingArg;
    public Object pendingObj;
    public int state = 0;                        //!< 内部状态量
    public int pendingFlags = 0;
    /**
     * 0 when idle, 1 while exits and entries run, 2 once a further change has been queued during
     * that time.
     */
    public byte transitioning = 0;                //!< 状态机改变时的标志
    public final String name;                //!< 状态机名称

    public HandlerStateMachine( String name )
    {
        this.name = name;
    }

    /**
     * 返回某一级状态的掩码
     *
     * @param l 状态值
     * @return 返回该状态最深一级的掩码，如果没有状态，则返回0
     */
    public static int levelMask( int l )
    {
        // 如果该级确实有状态
        if ( ( l & 0xFF ) != 0 ) return 0xFFFFFFFF;
        // Each test falls back one byte: for 0x01020300 the low byte is zero and the next is 03,
        // so the result is 0xFFFFFF00.
        if ( ( l & 0xFF00 ) != 0 ) return 0xFFFFFF00;
        if ( ( l & 0xFF0000 ) != 0 ) return 0xFFFF0000;
        if ( ( l & 0xFF000000 ) != 0 ) return 0xFF000000;
        return 0;
    }

    // 0到9的编号映射为计时器事件
    public static int toEventId( int msgId )
    {
        // Values 0 to 9 become offsets from EVENT_TIMER_DEFAULT, so 2 maps to EVENT_TIMER_3; any
        // other id, including the timer constants themselves, passes through unchanged.
        if ( msgId >= 0 && msgId < 10 )
            msgId += EVENT_TIMER_DEFAULT;

        return msgId;
    }

    public boolean hasPendingTimer4()
    {
        return hasPendingMessage( EVENT_TIMER_4 );
    }

    /**
     * 子类可以这个函数记录状态的跳转
     *
     * @param oldState 旧的状态
     * @param newState 新的状态
     */
    public void logStateChange( int oldState, int newState )
    {
        if ( DEBUG && LOG.isDebugEnabled() )
            LOG.debug( null, "%s.onStateChange(0x%08X, 0x%08X)", name, oldState, newState );
    }

    public boolean sendEvent( int msgId )
    {
        return sendMessage( msgId, 0, null );
    }

    public boolean sendEvent( int msgId, int arg1 )
    {
        return sendMessage( msgId, arg1, null );
    }

    public boolean sendMessage( int msgId, int arg1, Object obj )
    {
        // Ids here are not mapped by toEventId, so sendEvent(2) delivers what 2 rather than a
        // timer event.
        ensureHandler();

        Message msg = handler.obtainMessage( msgId, arg1, 0, obj );
        if ( msg == null )
            return false;

        msg.sendToTarget();
        return true;
    }

    public boolean sendMessage( int msgId, Object obj )
    {
        return sendMessage( msgId, 0, obj );
    }

    public synchronized boolean postRunnable( Runnable r )
    {
        // Unlike sendMessage this does not create the Handler, so it returns false until something
        // has called ensureHandler.
        if ( handler == null )
            return false;

        return handler.post( r );
    }

    public synchronized boolean postRunnableDelayed( Runnable r, long delayMillis )
    {
        if ( handler == null )
            return false;

        return handler.postDelayed( r, delayMillis );
    }

    public void sendDelayedMessage( int msgId, long delayMillis )
    {
        // Cancelling first leaves at most one pending message per id, so re-arming a timer
        // restarts it instead of adding a second one.
        removeMessage( msgId );
        ensureHandler();

        msgId = toEventId( msgId );
        handler.sendEmptyMessageDelayed( msgId, delayMillis );
    }

    public void sendTimer1Delayed( long delayMillis )
    {
        sendDelayedMessage( EVENT_TIMER_1, delayMillis );
    }

    public void sendTimer2Delayed( long delayMillis )
    {
        sendDelayedMessage( EVENT_TIMER_2, delayMillis );
    }

    public void sendTimer3Delayed( long delayMillis )
    {
        sendDelayedMessage( EVENT_TIMER_3, delayMillis );
    }

    public void sendTimer4Delayed( long delayMillis )
    {
        sendDelayedMessage( EVENT_TIMER_4, delayMillis );
    }

    public void removeMessage( int msgId )
    {
        if ( handler == null )
            return;

        msgId = toEventId( msgId );
        handler.removeMessages( msgId );
    }

    public void removeTimer1()
    {
        removeMessage( EVENT_TIMER_1 );
    }

    public void removeTimer2()
    {
        removeMessage( EVENT_TIMER_2 );
    }

    public void removeTimer3()
    {
        removeMessage( EVENT_TIMER_3 );
    }

    public void removeTimer4()
    {
        removeMessage( EVENT_TIMER_4 );
    }

    public int dispatchEvent( int eventId )
    {
        return dispatchEventWithArg( eventId, 0, null );
    }

    public int dispatchEvent( int eventId, int arg )
    {
        return dispatchEventWithArg( eventId, arg, null );
    }

    public int dispatchEventWithArg( int eventId, int arg, Object obj )
    {
        int origin = state;
        int curLevel, rc;
        // The mask moves one byte toward the top each pass: for state 0x01020300 handleEvent sees
        // 0x01020300, 0x01020000, then 0x01000000, and the loop ends when the shifted mask becomes
        // zero. With state 0 the mask is 0 and nothing is called.
        for ( curLevel = levelMask( state ); ( state & curLevel ) != 0; curLevel <<= 8 )
        {
            try
            {
                if ( DEBUG && LOG.isDebugEnabled() )
                    LOG.debug( null, "%s.stateEvent(0x%08X, 0x%08X, %d, ...)", name, state & curLevel, eventId, arg );
                rc = handleEvent( state & curLevel, eventId, arg, obj );
            }
            catch ( Exception ex )
            {
                // A throwing handler counts as not having handled the event, so the next outer
                // level still gets it.
                rc = NO_EVENT;
                LOG.error( null, "%s.stateEvent(0x%08X, 0x%08X, %d, ...) failed for exception [%s]!", name, state & curLevel, eventId, arg, ex.getMessage() );
            }

            if ( rc != NO_EVENT )
                return rc;

            // Once a handler has changed state, the old outer levels are not offered the event,
            // and 1 reports it as consumed.
            if ( origin != state )
                return 1;
        }
        return 0;
    }

    public int dispatchEvent( int eventId, Object obj )
    {
        return dispatchEventWithArg( eventId, 0, obj );
    }

    public void setState( int newState )
    {
        changeState( newState, 0, null );
    }

    public void setState( int newState, int arg )
    {
        changeState( newState, arg, null );
    }

    public void changeState( int newState, int arg, Object obj )
    {
        if ( newState == state )
            return;

        if ( transitioning != 0 )
        {
            // A change requested from inside an EXIT or ENTRY handler is only recorded here; it
            // runs after the current entries complete, and a later request overwrites an earlier
            // one.
            transitioning = 2;
            pendingState = newState;
            pendingArg = arg;
            pendingObj = obj;
            return;
        }

        // 先找到旧状态和新状态的公共掩码层
        int oldMask = levelMask( state );
        int newMask = levelMask( newState );
        int curMask = -1;
        // Narrows the compared part from the full word toward the top byte: from 0x01020300 to
        // 0x01050000 it stops at 0xFF000000, where both hold 01; if even the top bytes differ it
        // ends at 0.
        while ( curMask != 0 && ( state & curMask ) != ( newState & curMask ) )
            curMask <<= 8;

        transitioning = 1;

        // 依次调用原状态在每一级上的退出事件
        for ( ; oldMask != curMask; oldMask <<= 8 )
        {
            if ( DEBUG && LOG.isDebugEnabled() )
                LOG.debug( null, "%s.stateEvent(0x%08X, %s, %d, ...)", name, state & oldMask, "EVENT_EXIT", arg );
            // Continuing the example, exits go to 0x01020300 then 0x01020000 and stop before the
            // shared 0x01000000 level.
            handleEvent( state & oldMask, EVENT_EXIT, arg, obj );
        }

        // Called after all exits and before state is assigned, so state still holds the old value.
        logStateChange( state, newState );

        // 修改状态机状态
        state = newState;

        // 依次调用新状态在每一级上的入口事件
        curMask = ( curMask >>> 8 ) | 0xFF000000;
        // Starts one byte below the shared level (0xFFFF0000 in the example) and adds a byte each
        // pass; the sign bit is cleared because the masks are negative ints, so a deeper mask
        // compares larger. Moving to a parent, such as 0x01000000 from 0x01020000, sends no ENTRY,
        // and neither does newState 0.
        for ( ; ( curMask & 0x7FFFFFFF ) <= ( newMask & 0x7FFFFFFF ); curMask |= ( curMask >>> 8 ) )
        {
            if ( DEBUG && LOG.isDebugEnabled() )
                LOG.debug( null, "%s.stateEvent(0x%08X, %s, %d, ...)", name, newState & curMask, "EVENT_ENTRY", arg );
            handleEvent( newState & curMask, EVENT_ENTRY, arg, obj );
            if ( curMask == newMask )
                break;
        }

        if ( transitioning == 2 )
        {
            transitioning = 0;
            obj = pendingObj;
            pendingObj = null;
            // Clearing transitioning first lets this nested call run a full change instead of
            // queueing itself again.
            changeState( pendingState, pendingArg, obj );
        }
        else
        {
            transitioning = 0;
        }
    }

    public void setState( int newState, Object obj )
    {
        changeState( newState, 0, obj );
    }

    public Handler handler;                        // 状态机派发事件所用的Handler

    public synchronized void ensureHandler()
    {
        // Handler(Callback) binds to the Looper of the calling thread, so the first call, direct
        // or through sendMessage, must come from a thread with a Looper, and every event is then
        // dispatched on that thread.
        if ( handler == null )
            handler = new Handler( new Handler.Callback()
            {
                @Override
                public boolean handleMessage( Message msg )
                {
                    dispatchEventWithArg( msg.what, msg.arg1, msg.obj );
                    return true;
                }
            } );
    }

    public int getState2()
    {
        return state;
    }

    public boolean isInState( int state1 )
    {
        // The mask comes from state1, so an outer state matches all its sub-states: with state
        // 0x01020000, isInState(0x01000000) is true, and isInState(0) is true for any state.
        return state1 == ( state & levelMask( state1 ) );
    }

    public boolean hasPendingMessage( int msgId )
    {
        if ( handler == null )
            return false;

        // Applies the same 0 to 9 mapping as the timer helpers.
        msgId = toEventId( msgId );
        return handler.hasMessages( msgId );
    }

    public boolean hasPendingTimer1()
    {
        return hasPendingMessage( EVENT_TIMER_1 );
    }

    public boolean hasPendingTimer2()
    {
        return hasPendingMessage( EVENT_TIMER_2 );
    }

    public boolean hasPendingTimer3()
    {
        return hasPendingMessage( EVENT_TIMER_3 );
    }

    /**
     * 如果下一级状态没有捕捉到某个事件，则会在上一级得到响应
     * 只要状态没有改变，就会一级级向上传递，最多到达最高级状态
     *
     * @param state   捕捉到事件的状态
     * @param eventId 捕捉到的事件
     * @param arg     事件第一个参数
     * @param obj     事件第二个或多个参数
     * @return 返回0，则向上一级上报，直到有一级截获，返回其他值，该事件处理完毕。如果上报到最顶层，没有截获，则认为没有事件！
     */
    public abstract int handleEvent( int state, int eventId, int arg, Object obj );

}
