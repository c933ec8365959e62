// Sustituye a com.mxn.soul.flowingdrawer_core.ElasticDrawer de la biblioteca FlowingDrawer: un DrawerLayout cuyo
// hijo 0 es el contenido y el hijo 1 el menú lateral (a la izquierda); abre y cierra el menú sin animación.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class ElasticDrawer extends DrawerLayout {

    /** El menú se abre deslizando desde el borde. */
    public static final int TOUCH_MODE_BEZEL = 1;

    public ElasticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // El hijo 1 es el menú: DrawerLayout lo reconoce por su gravedad.
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            LayoutParams lp = (LayoutParams) menu.getLayoutParams();
            if (lp.gravity == Gravity.NO_GRAVITY) {
                lp.gravity = GravityCompat.START;
                menu.setLayoutParams(lp);
            }
        }
    }

    /** Con TOUCH_MODE_BEZEL el menú se abre con el gesto desde el borde; con otro modo, solo desde el código. */
    public void setTouchMode(int modo) {
        setDrawerLockMode(modo == TOUCH_MODE_BEZEL ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
    }

    public void openMenu() {
        openDrawer(GravityCompat.START, false);
    }

    public void closeMenu() {
        closeDrawer(GravityCompat.START, false);
    }

    public boolean isMenuVisible() {
        return isDrawerVisible(GravityCompat.START);
    }
}
