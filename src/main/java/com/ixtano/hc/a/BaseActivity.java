/*
 * Base of the SDK's own pages. onCreate runs the four steps in a fixed order: initData (read the
 * Intent and saved state), initView (the subclass calls setContentView here), initListener and
 * initExecute.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initView();
        initListener();
        initExecute();
    }

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initListener();

    public abstract void initExecute();
}
