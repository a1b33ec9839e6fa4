package app.ui.browser;

import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import app.download.cache.EventRouter;
import app.movies.task.PoolTask;
import app.movies.task.TaskQueue;

import java.util.ArrayList;

public class BrowserController
{

	public EventRouterOwner routerOwner = new EventRouterOwner();
	public PageHostImpl pageHost = new PageHostImpl();

	public PageNavigator pageNavigator;

	public EventRouter eventRouter;


	public class PageHostImpl implements PageNavigator.NavigationHost
	{
		@Override
		public void cancelPoolTask(int pageHash)
		{
			EventRouter router = eventRouter;
			TaskQueue queue = router.listeners.get(pageHash);
			if(queue != null)
			{
				queue.listener = null;
				for(PoolTask task : queue.tasks)
				{
					task.cancel();
					task.reset();
				}
				queue.tasks = null;
				router.listeners.remove(Integer.valueOf(pageHash));
			}
		}

		/**
		 * Queues the tasks under the page's hash, so cancelPoolTask can stop them when the page
		 * closes, and starts them. Their results go through the queue to the event router.
		 */
		@Override
		public void executePoolTasks(int pageHash, ArrayList<PoolTask<?,?>> tasks)
		{
			EventRouter router = eventRouter;
			TaskQueue queue = router.listeners.get(pageHash);
			if(queue == null)
			{
				queue = new TaskQueue(router.context, pageHash);
				queue.listener = router;
				router.listeners.put(pageHash, queue);
			}
			queue.addTasks(tasks);
			for(PoolTask<?,?> task : tasks)
			{
				task.listener = queue;
				task.execute();
			}
		}
	}

	public class EventRouterOwner implements EventRouter.Owner
	{
		public BrowserController getBrowserController()
		{
			return BrowserController.this;
		}
	}

	public BrowserController(YifyMoviesBrowseActivity activity)
	{
		// eventRouter is read only when a task is cancelled, so it can be created after the
		// navigator gets its host.
		pageNavigator = new PageNavigator(activity);
		pageNavigator.host = pageHost;

		eventRouter = new EventRouter(activity);
		eventRouter.owner = routerOwner;
	}

}
