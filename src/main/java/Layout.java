/**
 * Holds Callback views in the order they were added and forwards update and input calls to the
 * view at currentIndex. When an update leaves that view finished, the view chosen with
 * setPendingIndex (0 by default) is reset and becomes current. View calls do nothing until the
 * first addView.
 */
public final class Layout
{

	private Callback views[];
	public int currentIndex;
	private int pendingIndex;
	public static short orientation;

	public Layout()
	{
		views = null;
		currentIndex = 0;
		pendingIndex = 0;
	}

	public final void showFirst()
	{
		if (views != null)
			views[0].reset();
	}

	public final void updateCurrent()
	{
		if (views != null && currentIndex < views.length)
		{
			views[currentIndex].update();
			if (views[currentIndex].finished)
			{
				// The next view is reset before it becomes current, so it starts fresh on the
				// following update.
				views[pendingIndex].reset();
				currentIndex = pendingIndex;
			}
		}
	}

	public final void addView(Callback view)
	{
		if (views == null)
		{
			views = new Callback[1];
			views[0] = view;
		} else
		{
			Callback expanded[] = new Callback[views.length + 1];
			for (int i = 0; i < views.length; i++)
				expanded[i] = views[i];

			expanded[views.length] = view;
			views = expanded;
		}
	}

	public final void stepBackward()
	{
		if (views != null && currentIndex < views.length)
			views[currentIndex].stepBackward();
	}

	public final void stepForward()
	{
		if (views != null && currentIndex < views.length)
			views[currentIndex].stepForward();
	}

	public final void queueNext()
	{
		if (views != null && currentIndex < views.length)
			views[currentIndex].queueNext();
	}

	public final void queueSlot(short slot)
	{
		if (views != null && currentIndex < views.length)
			views[currentIndex].queueSlot(slot);
	}

	public final void setPendingIndex(int idx)
	{
		// An index at or past the end falls back to view 0.
		if (views != null && idx < views.length)
			pendingIndex = idx;
		else
			pendingIndex = 0;
	}

	public final void switchTo(int idx)
	{
		if (views != null && idx < views.length)
		{
			currentIndex = idx;
			views[currentIndex].reset();
		}
	}
}
