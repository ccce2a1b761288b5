/*
 * Dispatches MSG_TYPE messages to listeners registered per DSAEventID. Listeners are kept in a
 * concurrent map of Vector lists. fireDSAEvent copies the matching list into a set before calling,
 * so a listener registered twice for one id is called once, and any exception a listener throws is
 * swallowed.
 */
package DataControl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CommandSource
{
	public void registerListener(DSAEventID type, DSAListener listener)
	{
		if (listeners.containsKey(type))
		{
			listeners.get(type).add(listener);
		}
		else
		{
			List<DSAListener> list = new Vector<DSAListener>();
			list.add(listener);
			listeners.put(type, list);
		}
	}

	/**
	 * Removes the listener from the list of every event id it was registered under.
	 */
	public void removeSentenceListener(DSAListener listener)
	{
		for (List<DSAListener> list : listeners.values())
		{
			if (list.contains(listener))
			{
				list.remove(listener);
			}
		}
	}

	public void fireDSAEvent(MSG_TYPE event)
	{
		DSAEventID type = event.event_id;

		// Using a HashSet drops duplicates, and calls do not follow registration order.
		Set<DSAListener> targets = new HashSet<DSAListener>();
		if (listeners.containsKey(type))
		{
			targets.addAll(listeners.get(type));
		}

		for (DSAListener listener : targets)
		{
			try
			{
				// Each listener gets its own DSAEvent wrapping the same message.
				DSAEvent se = new DSAEvent(this, event);
				listener.OnDSAEvent(se);
			}
			catch (Exception e)
			{
				;
			}

		}
	}

	private ConcurrentMap<DSAEventID, List<DSAListener>> listeners = new ConcurrentHashMap<DSAEventID, List<DSAListener>>();
}
