/*
 * Event bus on RxJava subjects with two separate routes. In the first, send(Object) feeds one
 * shared subject that callers read through toObservable(). In the second, each register call gets
 * its own subject under a tag, and send(tag, o) feeds every subject under that tag. Messages on
 * one route never reach the other. Callers keep the Observable returned by register and pass it
 * back to unregister with the same tag.
 */
package control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

	/*------------------单例--------------------*/
	private static RxBus _rxBus = null;
	/**
	 * Maps a tag to the subjects registered under it; each registration gets its own subject.
	 */
	private ConcurrentHashMap<Object, List<Subject>> _busMapper = new ConcurrentHashMap<Object,List<Subject>>();
	
	public static RxBus getInstance() {
		if (_rxBus == null) {
			_rxBus =  new RxBus();
		}
		return _rxBus;
	}
	/*------------------------------------------*/
	
	private final Subject<Object, Object> _bus = new SerializedSubject<Object, Object>(PublishSubject.create());

	/**
	 * 发送消息
	 * @param o
	 */
	public void send(Object o) {
		_bus.onNext(o);
	}
	
	/**
	 * 发送消息
	 * @param tag
	 * @param o
	 */
	public void send(Object tag, Object o){
		List<Subject> subjectList = _busMapper.get(tag);
		// A tag with no registrations drops the message.
		if (null == subjectList) {
			return;
		}
		for(Iterator<Subject> itr = subjectList.iterator(); itr.hasNext();){
			Subject subject = itr.next();
			subject.onNext(o);
		}
	}

	/**
	 * 建立通道
	 * @param clazz
	 * @return
	 */
	public <T> Observable<Object> register(Object tag, Class<T> clazz) {
		List<Subject> subjectList = _busMapper.get(tag);
		if (null == subjectList) {
			subjectList = new ArrayList<Subject>();
			_busMapper.put(tag, subjectList);
		}
		Subject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());
		subjectList.add(subject);
		return subject;
	}

	/**
	 * 取消通道
	 * @param tag
	 * @param observable
	 */
	public void unregister(Object tag, Observable observable) {
		List<Subject> subjectList = _busMapper.get(tag);
		if (null != subjectList) {
			subjectList.remove((Subject) observable);
			// Removing the last subject drops the tag's entry, so a later register starts a fresh
			// list.
			if (subjectList.isEmpty()) {
				_busMapper.remove(tag);
			}
		}
	}
	
	/**
	 * 将当前通道转换为 可被观察的通道
	 * 
	 * @return
	 */
	public Observable<Object> toObservable() {
		return _bus;
	}
	
	/**
	 * 是否存在观察者
	 * @return
	 */
	public boolean hasObservers() {
		return _bus.hasObservers();
	}
}
