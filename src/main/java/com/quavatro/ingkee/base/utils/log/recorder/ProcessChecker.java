/*
 * Answers whether the running process is the app's main process by comparing
 * Processes.getProcessName() with ContextUtils.getMainProcessName() through ObjectUtils.isEqual.
 * RecorderLog calls it before each write. The comparison sits in a supplier wrapped by
 * ValueSuppliers.memoize and then synchronizedSupplier, and isMainProcess unboxes what that
 * supplier returns.
 */
package com.quavatro.ingkee.base.utils.log.recorder;

import com.quavatro.ingkee.base.utils.ContextUtils;
import com.quavatro.ingkee.base.utils.ObjectUtils;
import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.supplier.ValueSupplier;
import com.quavatro.ingkee.base.utils.supplier.ValueSuppliers;

public class ProcessChecker {

    private static ValueSupplier<Boolean> mainProcess = ValueSuppliers.synchronizedSupplier(ValueSuppliers.memoize(new ValueSupplier<Boolean>() {

        @Override
        public Boolean get() {
            return ObjectUtils.isEqual(Processes.getProcessName(), ContextUtils.getMainProcessName());
        }
    }));

    static boolean isMainProcess() {
        return mainProcess.get();
    }

}
