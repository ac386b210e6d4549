package com.tencent.tmsecure.dksdk.util;

/**
 * Process-wide relay from MyAppService, which times a trial play, to the new-game screen.
 * sendTime does nothing while no listener is set.
 */
public class GameTimeListener {

    private static GameTimeListener instance = new GameTimeListener();

    private GameListener listener;

    private GameTimeListener() {
    }

    public static GameTimeListener getInstance() {
        return instance;
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void sendTime(int time) {
        if (listener != null) {
            listener.listener(time);
        }
    }

    public interface GameListener {
        void listener(int time);
    }
}
