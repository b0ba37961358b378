package com.pelrolio.music;

public class Constants {
    /**
     * These strings are the actions that AudioService compares in onStartCommand.
     */
    public interface ACTION {
         String MAIN_ACTION = "audioservice.main";
         String PREV_ACTION = "audioservice.prev";
         String PLAY_ACTION = "audioservice.play";
         String NEXT_ACTION = "audioservice.next";
         String STARTFOREGROUND_ACTION = "audioservice.startforeground";
         String STOPFOREGROUND_ACTION = "audioservice.stopforeground";
    }

    /**
     * The id that AudioService passes to startForeground, so that each call replaces the same
     * notification.
     */
    public interface NOTIFICATION_ID {
         int FOREGROUND_SERVICE = 111023421;
    }
}
