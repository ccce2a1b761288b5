package entry.dsa2014;

import DataControl.OnIntervalListener;

import com.ixdavio.dsacamera.SearchIntervalStatus;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards interval status callbacks to EntryApp._lambda$new$6 on the captured app instance.
 */
final /* synthetic */ class EntryApp$$Lambda$1 implements OnIntervalListener {
    private final EntryApp arg$1;

    private EntryApp$$Lambda$1(EntryApp entryApp) {
        this.arg$1 = entryApp;
    }

    private static OnIntervalListener get$Lambda(EntryApp entryApp) {
        return new EntryApp$$Lambda$1(entryApp);
    }

    public static OnIntervalListener lambdaFactory$(EntryApp entryApp) {
        return new EntryApp$$Lambda$1(entryApp);
    }

    @Override
    @LambdaForm$Hidden
    public void onIntervalStatus(SearchIntervalStatus status, String str) {
        arg$1._lambda$new$6(status, str);
    }
}
