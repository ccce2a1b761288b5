package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Passes each Integer to EntryApp._lambda$parseInterval$18 on the captured app instance.
 */
final /* synthetic */ class EntryApp$$Lambda$13 implements Action1 {
    private final EntryApp arg$1;

    private EntryApp$$Lambda$13(EntryApp entryApp) {
        this.arg$1 = entryApp;
    }

    private static Action1 get$Lambda(EntryApp entryApp) {
        return new EntryApp$$Lambda$13(entryApp);
    }

    public static Action1 lambdaFactory$(EntryApp entryApp) {
        return new EntryApp$$Lambda$13(entryApp);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$parseInterval$18((Integer) obj);
    }
}
