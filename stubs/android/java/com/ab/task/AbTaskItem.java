// Stand-in for the AndBase library (com.ab.*): one job for AbTask.
package com.ab.task;

public class AbTaskItem {

    private AbTaskListListener listener;

    public void setListener(AbTaskListListener listener) {
        this.listener = listener;
    }

    public AbTaskListListener getListener() {
        return listener;
    }
}
