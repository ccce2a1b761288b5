package displayer;

import DataControl.DSANotifier;

/**
 * 这是一个小喇叭, 负责嚎叫, 它只传输数据, 可载多种信息
 * DSANotifier是它嚎叫的实体
 * 其它模块创建时实现自己的Notifier, 随时通过它向管理器报告自己的状态.
 * */
public interface INotifier {
	/**
	 * 在生命周期中, 可载一些信息到管理器, 让它帮忙显示. 这里通知的信息可能需要保存到管理器中
	 * @param notifier: 要传递给管理器的信息体
	 * */
	public void Notify(DSANotifier notifier);
	
	/**
	 * 随时向管理器更新一些信息, 这里更新的信息可能并不需要保存在管理器中
	 * 这个信息通常用以在用户界面显示动态消息
	 * @param notifier: 想要在管理器中更新的信息体
	 * */
	public void UpdateInfo(DSANotifier notifier);
	
	/**
	 * Signals that the sender's lifecycle has finished; any further reporting through this
	 * notifier comes after End.
	 */
	public void End();
}
