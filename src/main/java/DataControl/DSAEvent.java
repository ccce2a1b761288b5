/*
 * Event object carrying a MSG_TYPE message from its source, such as CommandSource, to listeners.
 */
package DataControl;

import java.util.EventObject;

public class DSAEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public DSAEvent(Object source, MSG_TYPE msg)
	{
		super(source);
		msgtype = msg;
	}

	public MSG_TYPE GetMsg()
	{
		return msgtype;
	}

	private MSG_TYPE msgtype;

}
