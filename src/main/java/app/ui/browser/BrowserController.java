package app.ui.browser;

import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import app.download.cache.EventRouter;
import app.movies.task.PoolTask;
import app.movies.task.TaskQueue;

public class BrowserController
{

	public ControllerCallbackImpl searchCallback = new ControllerCallbackImpl();
	public PageHostImpl pageHost = new PageHostImpl();

	public PageNavigator pageNavigator;

	public EventRouter pageController;


	public class PageHostImpl implements PageNavigator.NavigationHost
	{
		@Override
		public void cancelPoolTask(int pageHash)
		{
			EventRouter router = pageController;
			TaskQueue queue = router.taskQueues.get(pageHash);
			if(queue != null)
			{
				queue.callback = null;
				for(PoolTask task : queue.tasks)
				{
					task.cancel();
					task.release();
				}
				queue.tasks = null;
				router.taskQueues.remove(Integer.valueOf(pageHash));
			}
		}
	}

	public class ControllerCallbackImpl implements EventRouter.Owner
	{

	}

	public BrowserController(YifyMoviesBrowseActivity activity)
	{
		// pageController is read only when a task is cancelled, so it can be created after the
		// navigator gets its host.
		pageNavigator = new PageNavigator(activity);
		pageNavigator.host = pageHost;

		pageController = new EventRouter(activity);
		pageController.owner = searchCallback;
	}

}
