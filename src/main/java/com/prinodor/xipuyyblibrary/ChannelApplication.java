/*
 * Application class that inherits all behavior from YSDKApplication, adding nothing.
 */
package com.prinodor.xipuyyblibrary;

import com.ixtano.tsdk.ysdk.YSDKApplication;

public class ChannelApplication extends YSDKApplication {
}
