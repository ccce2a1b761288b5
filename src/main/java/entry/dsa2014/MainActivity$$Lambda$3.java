package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Generated Action1 for a Void stream that forwards to MainActivity._lambda$setOnListener$27.
 */
final /* synthetic */class MainActivity$$Lambda$3 implements Action1 {
	private final MainActivity activity;

	private MainActivity$$Lambda$3(MainActivity activity) {
		this.activity = activity;
	}
	
	private static Action1 get$Lambda(MainActivity activity) {
        return new MainActivity$$Lambda$3(activity);
    }
	
	public static Action1 lambdaFactory$(MainActivity activity)
    {
        return new MainActivity$$Lambda$3(activity);
    }
	@Override
	@LambdaForm$Hidden
	public void call(Object o) {
		// The cast needs the emitted item to be null or a Void, or a ClassCastException is thrown.
		activity._lambda$setOnListener$27((Void) o);
	}

}
