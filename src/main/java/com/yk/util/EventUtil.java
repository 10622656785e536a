/*
 * Keeps a static registry of callbacks keyed by any object. registerEvent appends an Action to the
 * key's list, invokeEvent runs that list with an optional payload, and unregisterEvent and
 * clearEvent remove entries. Once-only entries are dropped right after they run, and a key whose
 * list becomes empty is removed from the map. Access to the shared HashMap is not synchronized.
 */
package com.yk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventUtil {

    /**
     * Pairs an action with its key and records whether it is removed after its first invoke.
     */
    static class EventData{
        public Object key;
        public Action action;
        public boolean onceFlag;
        public EventData(Object key, Action action,boolean bOnce){
            this.key = key;
            this.action = action;
            onceFlag = bOnce;
        }
        public void invoke(Object data){
            if(action != null){
                action.run(data);
            }
        }
    }

    private static final Map<Object, List<EventData>> eventMap = new HashMap<>();

    /**
     * Duplicates are allowed, so registering the same action twice makes it run twice.
     */
    public static void registerEvent(Object key, Action action, boolean onceFlag){
        EventData eventData = new EventData(key,action, onceFlag);
        List<EventData> eventDataList = eventMap.get(key);
        if(eventDataList == null){
            eventDataList = new ArrayList<>();
            eventMap.put(key, eventDataList);
        }
        eventDataList.add(eventData);
    }

    public static void unregisterEvent(Object key, Action action){
        List<EventData> eventDataList = eventMap.get(key);
        if(eventDataList == null) return;
        for(int i=0; i < eventDataList.size(); i ++){
            EventData data = eventDataList.get(i);
            // Matches by reference and removes only the earliest-registered match.
            if(data.action == action){
                eventDataList.remove(i);
                break;
            }
        }
    }

    public static void clearEvent(Object key){
        eventMap.remove(key);
    }
    public static void invokeEvent(Object key){
        List<EventData> eventDataList = eventMap.get(key);
        if(eventDataList == null) return;
        // Runs newest first, walking from the end so that removing a once entry at i does not
        // shift the indices still to visit. For example, with [A once, B], B runs, then A runs and
        // is removed, leaving [B].
        int i = eventDataList.size() - 1;
        while (i >= 0){
            EventData data = eventDataList.get(i);
            data.invoke(null);
            if(data.onceFlag) eventDataList.remove(i);
            i --;
        }
        // Removing the emptied list keeps keys with no listeners out of the map.
        if(eventDataList.size() == 0)
            eventMap.remove(key);
    }
    public static void invokeEvent(Object key, Object data){
        List<EventData> eventDataList = eventMap.get(key);
        if(eventDataList == null) return;
        int i = eventDataList.size() - 1;
        while (i >= 0){
            EventData eventData = eventDataList.get(i);
            eventData.invoke(data);
            if(eventData.onceFlag) eventDataList.remove(i);
            i --;
        }
        if(eventDataList.size() == 0)
            eventMap.remove(key);
    }

    public interface Action {
        void run(Object data);
    }
}
