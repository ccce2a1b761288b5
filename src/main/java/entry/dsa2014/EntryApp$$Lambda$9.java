package entry.dsa2014;

import com.ixdavio.dsacamera.SearchIntervalStatus;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Captures the app instance and the search interval status, then passes that status with each
 * Integer to _lambda$parseInterval$14.
 */
final /* synthetic */ class EntryApp$$Lambda$9 implements Action1 {
    private final EntryApp arg$1;
    private final SearchIntervalStatus arg$2;

    private EntryApp$$Lambda$9(EntryApp entryApp, SearchIntervalStatus searchIntervalStatus) {
        this.arg$1 = entryApp;
        this.arg$2 = searchIntervalStatus;
    }

    private static Action1 get$Lambda(EntryApp entryApp, SearchIntervalStatus searchIntervalStatus) {
        return new EntryApp$$Lambda$9(entryApp, searchIntervalStatus);
    }

    public static Action1 lambdaFactory$(EntryApp entryApp, SearchIntervalStatus searchIntervalStatus) {
        return new EntryApp$$Lambda$9(entryApp, searchIntervalStatus);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$parseInterval$14(this.arg$2, (Integer) obj);
    }
}
