/*
 * Results returned by DSANotifier for each GPS fix it checks.
 */
package DataControl;

public enum NotifyEvent{
    NOTIFY_NONE,
    NOTIFY_ENTER,
    NOTIFY_PASS,
    NOTIFY_WARNING,
}
