package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Passes each Float to EntryApp._lambda$parseInterval$10 on the captured app instance.
 */
final /* synthetic */ class EntryApp$$Lambda$5 implements Action1 {
    private final EntryApp arg$1;

    private EntryApp$$Lambda$5(EntryApp entryApp) {
        this.arg$1 = entryApp;
    }

    private static Action1 get$Lambda(EntryApp entryApp) {
        return new EntryApp$$Lambda$5(entryApp);
    }

    public static Action1 lambdaFactory$(EntryApp entryApp) {
        return new EntryApp$$Lambda$5(entryApp);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$parseInterval$10((Float) obj);
    }
}
