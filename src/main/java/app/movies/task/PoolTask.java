package app.movies.task;

import android.content.Context;

import java.util.ArrayList;

import app.download.cache.EventRouter;
import app.movies.models.DataLoader;
import app.movies.models.LoadErrorType;
import search.params.SearchParams;

/**
 * <p>
 * Base task that loads a response through its data loader
 * and reports the result to its designated response listener.
 */
public abstract class PoolTask< ResponseBean, Params extends SearchParams>
                                           implements DataLoader.ResultListener< ResponseBean>
{
    // Data loader instance receiving new
    // data requests.
    public DataLoader<ResponseBean> fetcher;

    // Application context of the pending request
    // task.
    public Context context;

    // The relevant parameters describing this
    // task.
    public Params params;

    /**
     * Listener for when task queue response is delivered
     **/
    public static interface ResponseListener<ResponseBean>
    {
    }

    // Single response-listener
    public ResponseListener< ResponseBean > listener;

    /**
     * Creates the loader used to run this task.
     */
    abstract public void initPool();

    /**
     * Runs the request of this task.
     */
    abstract public void execute();

    /**
     * Stops the task from receiving its pending result.
     */
    abstract public void cancel();

    /**
     * Processes the response before it is delivered
     * to the listener.
     * @param response <b>ResponseBean</b>: processed api bean response
     */
    abstract public void processResponse( ResponseBean response );

    /**
     * Frees dependencies. Sub-classes should call
     * super to release theirs too.
     */
    public void reset()
    {
        // After reset the listener is null, so later results still run processResponse but reach
        // no one. equals still reads params and needs it non-null.
        context = null;
        params  = null;
        listener= null;
    }

    /**
     * Two tasks are equal when they have the same class and equal params.requestId. Both tasks
     * must have non-null params and requestId.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) { return false; }

        // Verify instance of this definition
        //
        if (obj.getClass() == getClass())
        {
            // Match internal requestId value
            return  params.requestId
            .equals(((PoolTask)obj).params.requestId);
        }

        // Else not equal
        return false;
    }

    @Override
    public void onSuccess( ResponseBean response ) {

        // A null response is reported as an UNKNOWN error instead of being delivered.
        if (null == response) {
            final LoadErrorType cause = LoadErrorType.UNKNOWN;
            if (null != listener)
            {
                final Integer id= params.requestId;
                // The listener must be a TaskQueue, and its listener must be an EventRouter, or
                // the cast throws. requestId is the dispatch id.
                final TaskQueue.TaskQueueListener event= TaskQueue.class.cast( listener).listener;
                if (null != event) { EventRouter.class.cast( event).dispatch( id, cause );}
            }
        } else {
            deliver( response );
        }
    }

    /**
     * processResponse runs even without a listener, so loaded flags and filtering always apply.
     */
    public void deliver( ResponseBean response )
    {
        // Process the response first
        processResponse( response );

        // Dispatch response listeners
        if (null != listener)
        {
            final Integer id= params.requestId;
            final TaskQueue.TaskQueueListener event= TaskQueue.class.cast( listener).listener;
            if (null != event) { EventRouter.class.cast( event).dispatch( id, response );}
        }
    }

    @Override
    public void onError( LoadErrorType cause ) {

        if (null != listener)
        {
            final Integer id= params.requestId;
            final TaskQueue.TaskQueueListener event= TaskQueue.class.cast( listener).listener;
            if (null != event) { EventRouter.class.cast( event).dispatch( id, cause );}
        }
    }

    public PoolTask( Context context, PoolType poolType )
    {
        this.context = context;

        // Create data loader and register as its result listener
        fetcher = new DataLoader<>();
        // The task registers itself here, and the subclass cancel() removes it again.
        if (null == fetcher.listeners) { fetcher.listeners = new ArrayList<>(); }
        fetcher.listeners.add( this );
    }
}
