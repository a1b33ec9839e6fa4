package app.movies.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Holds the pending tasks and the listener for their results.
 */
public class TaskQueue implements PoolTask.ResponseListener {

    /**
     * Listener for when task queue response is delivered
     **/
    public static interface TaskQueueListener
    {
    }

    // List of tasks pending to be fetched
    //
    public List<PoolTask<?,?>> tasks= new ArrayList<>();

    // Listener receiving the task results
    public TaskQueueListener listener;

    // Constructor
    //
    public TaskQueue( Context context, int manager )
    {
    }

    // Add pending tasks, skipping ones already queued
    //
    public void addTasks( ArrayList<PoolTask<?,?>> tasks )
    {
        // Duplicates are found with PoolTask.equals. Two tasks of the same class with equal
        // params.requestId count as one, and the later one is dropped.
        for(PoolTask task: tasks) {
            if (!this.tasks.contains( task )) { this.tasks.add( task ); }
        }
    }
}
