package entry.dsa2014;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Generated click listener that passes the clicked view to MainActivity._lambda$initListView$26.
 */
final /* synthetic */class MainActivity$$Lambda$2 implements View.OnClickListener {
	private final MainActivity activity;

	private MainActivity$$Lambda$2(MainActivity activity) {
		this.activity = activity;
	}
	
	private static View.OnClickListener get$Lambda(MainActivity activity) {
        return new MainActivity$$Lambda$2(activity);
    }
	
	/**
	 * Each call returns a new instance, so listeners made by separate calls are never equal.
	 */
	public static View.OnClickListener lambdaFactory$(MainActivity activity)
    {
        return new MainActivity$$Lambda$2(activity);
    }
	@Override
	@LambdaForm$Hidden
	public void onClick(View view) {
		activity._lambda$initListView$26(view);
	}

}
