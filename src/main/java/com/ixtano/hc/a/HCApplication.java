/*
 * The SDK's Application base class; channel Application classes extend it.
 */
package com.ixtano.hc.a;

import android.app.Application;

public class HCApplication extends Application {
}
