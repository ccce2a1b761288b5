package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.Subscriber;

/**
 * Subscribe body for getSimNum; it captures the app instance and a string, then passes both with
 * the subscriber to _lambda$getSimNum$23.
 */
final /* synthetic */ class EntryApp$$Lambda$18 implements Observable.OnSubscribe {
    private final EntryApp arg$1;
    private final String arg$2;

    private EntryApp$$Lambda$18(EntryApp entryApp, String str) {
        this.arg$1 = entryApp;
        this.arg$2 = str;
    }

    private static Observable.OnSubscribe get$Lambda(EntryApp entryApp, String str) {
        return new EntryApp$$Lambda$18(entryApp, str);
    }

    public static Observable.OnSubscribe lambdaFactory$(EntryApp entryApp, String str) {
        return new EntryApp$$Lambda$18(entryApp, str);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$getSimNum$23(this.arg$2, (Subscriber) obj);
    }
}
