// Stand-in for the AndBase library (com.ab.*): the work of an AbTaskItem.
package com.ab.task;

import java.util.List;

public interface AbTaskListListener {

    /** Runs on a background thread. */
    List<?> getList();

    /** Runs on the main thread with what getList returned. */
    void update(List<?> paramList);
}
