/*
 * Contract for a cooling job: start it with a temperature, two flags and a callback, then stop it.
 */
package com.alsavel.flashlight.module.cooler.task;

import com.alsavel.flashlight.module.cooler.CoolerCallback;

public abstract class CoolerTask {
    public abstract void start(double temperature, boolean isFirst, boolean isLast, CoolerCallback callBack);

    public abstract void stop();
}
