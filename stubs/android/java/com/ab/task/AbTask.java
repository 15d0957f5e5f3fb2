// Stand-in for the AndBase library (com.ab.*): runs an item's getList() on a background thread and hands the
// result to its update() on the main thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public void execute(final AbTaskItem item) {
        final AbTaskListListener listener = item.getListener();
        EXECUTOR.execute(() -> {
            final List<?> list = listener.getList();
            HANDLER.post(() -> listener.update(list));
        });
    }
}
