package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every call; maps an Integer through
 * EntryApp._lambda$parseInterval$13.
 */
final /* synthetic */ class EntryApp$$Lambda$8 implements Func1 {
    private static final EntryApp$$Lambda$8 instance = new EntryApp$$Lambda$8();

    private EntryApp$$Lambda$8() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return EntryApp._lambda$parseInterval$13((Integer) obj);
    }
}
