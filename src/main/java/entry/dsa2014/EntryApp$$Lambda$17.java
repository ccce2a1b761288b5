package entry.dsa2014;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless dialog click handler shared as one instance; it calls the static
 * EntryApp._lambda$InitDSA$22.
 */
final /* synthetic */ class EntryApp$$Lambda$17 implements DialogInterface.OnClickListener {
    private static final EntryApp$$Lambda$17 instance = new EntryApp$$Lambda$17();

    private EntryApp$$Lambda$17() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        EntryApp._lambda$InitDSA$22(dialogInterface, i);
    }
}
