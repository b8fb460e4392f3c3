package uk.co.beldanor.lib.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.beldanor.lib.activities.search.model.NetworkTask;

/**
 * Keeps the latest request of each kind that has not had its answer yet, keyed by the task's
 * class name, in the order the kinds were first queued, so that they can be sent again once the
 * network is back.
 */
public class NetworkTaskManager {

    private final Map<String, NetworkTask> mQueue = new LinkedHashMap<>();

    public NetworkTaskManager() {
    }

    /**
     * Adds the task, or replaces the one already queued under the same key.
     */
    public void updateTaskInQueue(String key, NetworkTask task) {
        mQueue.put(key, task);
    }

    /**
     * A copy: the caller may queue tasks again while it walks through the list.
     */
    public List<NetworkTask> getQueuedTaskList() {
        return new ArrayList<>(mQueue.values());
    }

    public NetworkTask getTaskFromQueue(String key) {
        return mQueue.get(key);
    }

    public void removeTaskFromQueue(String key) {
        mQueue.remove(key);
    }
}
