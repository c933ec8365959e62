// Sustituye a com.mxn.soul.flowingdrawer_core.FlowingDrawer de la biblioteca FlowingDrawer: el cajón que usan los
// layouts como raíz (drawer_layout); todo su comportamiento está en ElasticDrawer.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

public class FlowingDrawer extends ElasticDrawer {

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
