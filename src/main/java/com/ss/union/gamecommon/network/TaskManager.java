/*
 * Keeps submitted requests so they can be cancelled together; submit starts each one, cancelAll
 * cancels each, logging any error, then empties the list.
 */
package com.ss.union.gamecommon.network;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
    private List<BaseApiRequest> tasks = new ArrayList<>();

    public <T extends BaseApiRequest> T submit(T request) {
        tasks.add(request);
        request.start();
        return request;
    }

    public void cancelAll() {
        for (BaseApiRequest task : tasks) {
            try {
                task.cancel();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        tasks.clear();
    }
}
