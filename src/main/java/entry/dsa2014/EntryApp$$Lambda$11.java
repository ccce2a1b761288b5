package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Passes each Integer to EntryApp._lambda$parseInterval$16 on the captured app instance.
 */
final /* synthetic */ class EntryApp$$Lambda$11 implements Action1 {
    private final EntryApp arg$1;

    private EntryApp$$Lambda$11(EntryApp entryApp) {
        this.arg$1 = entryApp;
    }

    private static Action1 get$Lambda(EntryApp entryApp) {
        return new EntryApp$$Lambda$11(entryApp);
    }

    public static Action1 lambdaFactory$(EntryApp entryApp) {
        return new EntryApp$$Lambda$11(entryApp);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$parseInterval$16((Integer) obj);
    }
}
