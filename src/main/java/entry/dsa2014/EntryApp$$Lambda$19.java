package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscribe body for getSimNum that passes only the subscriber to _lambda$getSimNum$24 on the
 * captured app instance.
 */
final /* synthetic */ class EntryApp$$Lambda$19 implements Observable.OnSubscribe {
    private final EntryApp arg$1;

    private EntryApp$$Lambda$19(EntryApp entryApp) {
        this.arg$1 = entryApp;
    }

    private static Observable.OnSubscribe get$Lambda(EntryApp entryApp) {
        return new EntryApp$$Lambda$19(entryApp);
    }

    public static Observable.OnSubscribe lambdaFactory$(EntryApp entryApp) {
        return new EntryApp$$Lambda$19(entryApp);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$getSimNum$24((Subscriber) obj);
    }
}
