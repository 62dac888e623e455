/*
 * Forwards game progress events to BumblebeeGames.logEvent. Each event name is a fixed prefix plus
 * the chapter ID, and any extra number goes into a Bundle as an int.
 */
package com.cocos.game;

import android.os.Bundle;

import com.valmelor.oversea.games.BumblebeeGames;

public class Analytics {
    static String TAG = "Analytics";

    static void NoParameters(String eventName) {
        BumblebeeGames.logEvent(eventName);
    }

    static void BeginChapter(int ChapterID) {
        // Chapter 3 yields the event BeginChapter_3, so each chapter logs under its own event name
        // rather than as a parameter.
        String event = "BeginChapter_"+ChapterID;
        BumblebeeGames.logEvent(event);
    }

    static void PassChapter(int ChapterID,int time) {
        String event = "PassChapter_"+ChapterID;
        Bundle param = new Bundle();
        param.putInt("time",time);
        BumblebeeGames.logEvent(event,param);
    }

    static void FailChapter(int ChapterID,int level) {
        String event = "FailChapter_"+ChapterID;
        Bundle param = new Bundle();
        param.putInt("level",level);
        BumblebeeGames.logEvent(event,param);
    }


    static void ImproveLevelUp(int level) {
        Bundle param = new Bundle();
        param.putInt("LV",level);
        BumblebeeGames.logEvent("ImproveLevelUp",param);
    }
}
