package entry.dsa2014;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Dialog click handler that hands the dialog and button index to EntryApp._lambda$InitDSA$21 on
 * the captured app instance.
 */
final /* synthetic */ class EntryApp$$Lambda$16 implements DialogInterface.OnClickListener {
    private final EntryApp arg$1;

    private EntryApp$$Lambda$16(EntryApp entryApp) {
        this.arg$1 = entryApp;
    }

    private static DialogInterface.OnClickListener get$Lambda(EntryApp entryApp) {
        return new EntryApp$$Lambda$16(entryApp);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(EntryApp entryApp) {
        return new EntryApp$$Lambda$16(entryApp);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$InitDSA$21(dialogInterface, i);
    }
}
