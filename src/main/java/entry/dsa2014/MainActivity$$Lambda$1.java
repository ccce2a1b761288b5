package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Generated Action1 that forwards each emitted item to MainActivity._lambda$onCreate$25.
 */
final /* synthetic */class MainActivity$$Lambda$1 implements Action1 {
	private final MainActivity activity;

	private MainActivity$$Lambda$1(MainActivity activity) {
		this.activity = activity;
	}
	
	private static Action1 get$Lambda(MainActivity activity) {
        return new MainActivity$$Lambda$1(activity);
    }
	
	/**
	 * Each call returns a new instance, so two results are never the same listener object.
	 */
	public static Action1 lambdaFactory$(MainActivity activity)
    {
        return new MainActivity$$Lambda$1(activity);
    }
	@Override
	@LambdaForm$Hidden
	public void call(Object o) {
		activity._lambda$onCreate$25(o);
	}

}
