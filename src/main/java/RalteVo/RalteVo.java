/*
 * Keeps a list of notifiers whose zone has been entered but not yet passed. onStart adds a
 * notifier unless isSamePoint matches one already listed, and onPass removes every matching entry.
 * The lookups scan the same list in insertion order.
 */
package RalteVo;

import DataControl.DSANotifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 电子警察区间测速播报管理类
 * 管理一级数据项
 */
public class RalteVo {

    /**
     * Returned directly by getDsaNotifiers, so callers that change the returned list change this
     * one.
     */
    private List<DSANotifier> mDsaNotifiers = new ArrayList<DSANotifier>();

    public RalteVo() {
    }

    public List<DSANotifier> getDsaNotifiers() {
        return mDsaNotifiers;
    }


    /**
     * Returns the first notifier whose record index matches, or null when none matches or the list
     * is empty.
     */
    public DSANotifier getDsaNotifier(long index) {
        DSANotifier notifier = null;
        for (DSANotifier dsaNotifier : mDsaNotifiers) {
            if (dsaNotifier.getRecordIndex() == index) {
                notifier = dsaNotifier;
                break;
            }
        }
        return notifier;
    }


    /**
     * 判断当前一级数据项是否已经进入
     */
    public boolean isNotifierIn(DSANotifier dsaNotifier) {
        boolean is_in = false;
        for (DSANotifier notifier : mDsaNotifiers) {
            if (notifier.isSamePoint(dsaNotifier)) {
                is_in = true;
                break;
            }
        }
        return is_in;
    }

    /**
     * 设置刚进入区域的一级数据项
     */
    public void onStart(DSANotifier dsaNotifier) {
        // The check keeps one point from being added twice, so repeated start calls for it leave a
        // single entry.
        if (!isNotifierIn(dsaNotifier)) {
            mDsaNotifiers.add(dsaNotifier);
        }
    }

    /**
     * 从进入的一级数据项中，删除刚经过的
     */
    public boolean onPass(DSANotifier endDsaNotifier) {
        boolean is_remove = false;
        // An iterator allows removal inside the loop, and the loop does not stop at the first
        // match, so every matching entry is removed.
        Iterator<DSANotifier> it = mDsaNotifiers.iterator();
        while (it.hasNext()) {
            DSANotifier notifier = it.next();
            if (notifier.isSamePoint(endDsaNotifier)) {
                it.remove();
                is_remove = true;
            }
        }

        // False means nothing matched, for example a pass for a point that was never started.
        return is_remove;
    }

}
