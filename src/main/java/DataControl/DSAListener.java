/*
 * Callback that CommandSource invokes with each DSAEvent fired for an id the listener registered
 * for.
 */
package DataControl;

import java.util.EventListener;

public interface DSAListener extends EventListener {
	public void OnDSAEvent(DSAEvent event);
}
