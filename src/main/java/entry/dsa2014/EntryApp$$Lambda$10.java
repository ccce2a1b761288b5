package entry.dsa2014;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Maps a Float through EntryApp._lambda$parseInterval$15 with the float captured at creation as
 * the first argument.
 */
final /* synthetic */ class EntryApp$$Lambda$10 implements Func1 {
    private final float arg$1;

    private EntryApp$$Lambda$10(float f) {
        this.arg$1 = f;
    }

    private static Func1 get$Lambda(float f) {
        return new EntryApp$$Lambda$10(f);
    }

    public static Func1 lambdaFactory$(float f) {
        return new EntryApp$$Lambda$10(f);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return EntryApp._lambda$parseInterval$15(this.arg$1, (Float) obj);
    }
}
